/* Stand-in for the Matisse library (com.zhihu.matisse): only the members this app calls. */
package com.zhihu.matisse.engine.impl;

/** Accepted by Matisse.imageEngine; the platform picker draws its own thumbnails, so it holds nothing. */
public class GlideEngine {
}
