/*
 * Four logging levels whose ordinals follow declaration order, from NONE first to BODY last.
 */
package com.ld.open.net.logging;

public enum OpenLevel {
  NONE,
  BASIC,
  HEADERS,
  BODY,
}
