/*
 * A single-method callback, so it can be supplied as a lambda.
 */
package com.ld.open.widget;

/**
 * Hears the selected tab's index, as a decimal string.
 */
public interface RBOnClickListener {
    void onClick(String index);
}
