/*
 * Declares five callbacks: a chosen filter position, a chosen shortcut number or position, a
 * long-click on a number in the call dialog, and a log deletion.
 */
package simone.cascino.multidialer.interfaces;

public interface OnDialogAction {

  void onFilterAction(int position);

  void onShortcutNumberChoosed();

  void onCallDialogLongClick(String number);

  void onShortcutPositionChoosed(String position);

  void onDeleteLogAction();

}
