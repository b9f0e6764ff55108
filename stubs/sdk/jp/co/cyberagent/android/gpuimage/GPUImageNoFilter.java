/*
 * GPUImageNoFilter, missing from the served gpuimage-library 1.4.0: the base GPUImageFilter
 * with its default shaders, which draws the image unchanged.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageNoFilter extends GPUImageFilter {
}
