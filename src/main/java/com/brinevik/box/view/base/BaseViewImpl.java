/*
 * Empty interface: it declares no methods or constants.
 */
package com.brinevik.box.view.base;

public interface BaseViewImpl {
}
