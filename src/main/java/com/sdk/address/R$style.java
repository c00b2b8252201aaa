/*
 * Holds one integer identifier, for a light, untitled dialog theme.
 */
package com.sdk.address;

public final class R$style {
   public static final int Theme_Light_NoTitle_Dialog = 2131886675;
}
