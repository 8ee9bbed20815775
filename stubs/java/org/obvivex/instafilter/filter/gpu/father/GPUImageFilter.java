// A plain stand-in for GPUImage's filter (the GL shader program). GL cannot run under
// Robolectric, so this filter draws nothing: it only keeps its mix, and GPUImage (the stand-in
// renderer next to it) hands back the input picture unchanged.
package org.obvivex.instafilter.filter.gpu.father;

public class GPUImageFilter {

    private float mix = 1.0f;

    /**
     * How strongly the filter is blended over the original, 0..1.
     */
    public void setMix(float mix) {
        this.mix = mix;
    }

    public float getMix() {
        return mix;
    }

    public void destroy() {
    }
}
