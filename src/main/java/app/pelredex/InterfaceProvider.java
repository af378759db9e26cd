/*
 * Declares the single call that passes a service name and an e_2 pipe to a provider.
 */
package app.pelredex;

import app.ebook.txt.l_2;

import dd.e_2;

public interface InterfaceProvider extends l_2 {
    void bindInterface(String str, e_2 pipe);
}
