/*
 * Package-private final class that declares no fields or methods.
 */
package com.lornevio.commandsedit;

final class EmptyHolder {

}
