/*
 * Turns a count of seconds, given as a string, into text in hours, minutes and seconds; for
 * example "3725" becomes "1h 2m 5s".
 */
package simone.cascino.multidialer.util;

public class TimeConversion {

    public static String convertionSeconds(String seconds) {

        int time = Integer.parseInt(seconds);

        // Values under 60, negatives included, return the original text plus "s", so "07" becomes
        // "07s".
        if (time > 3599) {

            return (time / 3600) + "h " + (time % 3600) / 60 + "m " + (time % 3600) % 60 + "s";

        } else if (time >= 60) {

            return (time) / 60 + "m " + (time) % 60 + "s";

        } else
            return seconds + "s";
    }


}
