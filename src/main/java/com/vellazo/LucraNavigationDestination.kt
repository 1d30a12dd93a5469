/*
 * A screen's place in navigation: the route a graph registers it under and its destination name.
 */
package com.vellazo

interface LucraNavigationDestination {
    val route: String
    val destination: String
}
