/*
 * Stand-in for the renderer's stage. The renderer is not part of this library and is not rebuilt
 * here: this class only lets the landscape loaders be built and run without it.
 */
package yo.lib.gl.stage

class YoStage
