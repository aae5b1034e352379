/*
 * Callback that receives the integer code from a BaojiaDialog tap, passed as an Object.
 */
package com.zenvarix.expre.view;

public interface BaojiaOKListener {
    void baojiaok(Object object);
}
