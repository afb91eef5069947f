package simone.cascino.multidialer.util;

/**
 * Call-log row. Every field is kept as the text the call log returns: data is the call time in
 * epoch milliseconds, type the CallLog.Calls type code, duration the length in seconds.
 */
public class LogItem {

    private String data;
    private String number;
    private String type;
    private String duration;
    private String name;

    public String getData() {
        return data;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

}
