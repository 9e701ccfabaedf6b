/*
 * Orders messages by sentDate with the newest first, for sorting message lists.
 */
package com.branoza.BranoZaOneAndroid.utils.comparator;

import com.branoza.BranoZaOneAndroid.model.Messages;

import java.util.Comparator;

public class MessagesComparator implements Comparator<Messages> {
    @Override
    public int compare(Messages o1, Messages o2) {
        // Returning 1 when o1 is older puts larger sentDate values ahead: a sentDate of 200 sorts
        // before one of 100, and equal dates compare as 0.
        if (o1.sentDate == o2.sentDate) {
            return 0;
        } else if (o1.sentDate < o2.sentDate) {
            return 1;
        }
        return -1;
    }
}
