/*
 * Exposes one custom permission name as a constant in a nested class.
 */
package com.ixterix.read;

public final class Manifest { 
    public static final class permission { 
            public static final String read="getui.permission.GetuiService.com.xers.read";
    }
}
