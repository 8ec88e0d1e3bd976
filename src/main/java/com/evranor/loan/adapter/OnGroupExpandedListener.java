/*
 * One-method callback that receives an expanded group's int position.
 */
package com.evranor.loan.adapter;

public interface OnGroupExpandedListener {
    void onGroupExpanded(int groupPosition);
}
