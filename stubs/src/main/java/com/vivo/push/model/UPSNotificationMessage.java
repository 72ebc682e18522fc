// Stand-in for the vivo push SDK: a notification that the user tapped.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
