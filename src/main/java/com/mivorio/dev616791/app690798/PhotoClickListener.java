/*
 * Reports the adapter position of a tapped photo so the implementer can open its detail view.
 */
package com.mivorio.dev616791.app690798;

public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
