/*
 * Empty base class with no state, extended by the search list holder.
 */
package com.bradetec.viewholders;

public class BaseViewHolder {
}
