/*
 * Listener with two callbacks that take an int position and one, pathadd, that takes none.
 */
package com.zenvarix.expre.utils;

public interface MypicadapterCallback {
    void pathdel(int position);
    void srcdel(int position);
    void pathadd();
}
