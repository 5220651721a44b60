/*
 * Looks up a child view by id, typed by the caller's variable.
 */
package com.foxconn.lib.util;

import android.view.View;

public class ViewFindUtils {
    public static <T extends View> T find(View root, int id) {
        return root.findViewById(id);
    }
}
