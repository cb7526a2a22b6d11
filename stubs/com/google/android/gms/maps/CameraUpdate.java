// Stand-in for Google Play services maps, a renderer that can't be had here: the map shows each marker's
// title and position as plain text.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
