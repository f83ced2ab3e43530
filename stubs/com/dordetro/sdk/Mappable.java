// Stand-in for the Magnet ad SDK (com.dordetro.sdk): marks the objects the SDK turns into its request maps; no network.
package com.dordetro.sdk;

interface Mappable {
}
