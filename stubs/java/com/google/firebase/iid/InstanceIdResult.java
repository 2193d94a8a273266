// Plain local stand-in for Firebase Instance ID's InstanceIdResult: the served firebase-iid needs
// the maker's Firebase project settings and Google Play services, neither present here.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
