/*
 * Declares three callbacks for a hover over a list position, a phone number string, or a Contact.
 */
package simone.cascino.multidialer.interfaces;

import simone.cascino.multidialer.util.Contact;

public interface OnAirAction {

    void onListHover(int position);

    void onNumberListHover(String number);

    void onContactListHover(Contact contact);

}
