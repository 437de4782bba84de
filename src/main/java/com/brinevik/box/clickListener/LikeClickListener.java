/*
 * Callback that receives the int position of the clicked item.
 */
package com.brinevik.box.clickListener;

public interface LikeClickListener {
    void onItemClick(int position);
}
