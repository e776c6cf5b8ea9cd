/*
 * Package-private callbacks that report whether synchronization finished or failed.
 */
package com.welroria.mobile.interfaces;

interface ISynchronization {

    void finishSynchronization();

    void errorSynchronization();
}
