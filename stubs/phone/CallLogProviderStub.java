package phone;

/**
 * Stand-in for the phone's call-log provider (authority call_log), with the CallLog.Calls columns
 * the app reads; newest call first unless the caller sorts. Register it with
 * Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log").
 */
public class CallLogProviderStub extends TableProvider {

	public CallLogProviderStub() {
		super("calls", "number TEXT, type INTEGER, duration INTEGER, name TEXT, date INTEGER", "date DESC");
	}
}
