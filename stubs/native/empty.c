/* Stand-in for a native library that the Java side only loads (libedittextutil.so, libtradelib.so):
 * no Java line calls into it, so it holds nothing. */
