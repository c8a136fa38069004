/*
 * Bundles one instance of each rasterizer and points them all at the same pixel buffer, size, clip
 * and colour as the manager itself. The six-argument constructor and setParameters forward
 * identical arguments to every member. The no-argument constructor leaves the members without a
 * buffer until setParameters is called.
 */
package engine3d.lib.render.rasterization.triangle.optimized;

public class RasterizationManager extends RasterizationSettings{
    public Wire wire = new Wire();
    public Fill fill = new Fill();
    public FillHardware fillHardware = new FillHardware();
    public Affine affine = new Affine();
    public PerspectivePerfect perspectivePerfect = new PerspectivePerfect();

    public RasterizationManager() {

    }

    public RasterizationManager(int[] buffer, int width, int height, int ClipX, int ClipY, int color) {
      super(buffer, width, height, ClipX, ClipY, color);
      wire.setParameters(buffer, width, height, ClipX, ClipY, color);
      fill.setParameters(buffer, width, height, ClipX, ClipY, color);
      fillHardware.setParameters(buffer, width, height, ClipX, ClipY, color);
      affine.setParameters(buffer, width, height, ClipX, ClipY, color);
      perspectivePerfect.setParameters(buffer, width, height, ClipX, ClipY, color);

    }

    /**
     * Wire, Fill, FillHardware and Affine ignore a null buffer just as the manager does, so these
     * keep their previous target.
     */
    public void setParameters(int[] buffer, int width, int height, int ClipX, int ClipY, int color) {
       super.setParameters(buffer, width, height, ClipX, ClipY, color);
       wire.setParameters(buffer, width, height, ClipX, ClipY, color);
       fill.setParameters(buffer, width, height, ClipX, ClipY, color);
       fillHardware.setParameters(buffer, width, height, ClipX, ClipY, color);
       affine.setParameters(buffer, width, height, ClipX, ClipY, color);
       perspectivePerfect.setParameters(buffer, width, height, ClipX, ClipY, color);

    }
}
