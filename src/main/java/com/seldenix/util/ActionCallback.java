/*
 * Two-outcome callback carrying no data: onSuccess or onFailure.
 */
package com.seldenix.util;

public interface ActionCallback {
    void onSuccess();
    void onFailure();
}
