// Host part, not the game: the vertex buffer of the host's client frame, recording each vertex so it can be read.
package host;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordingVertexConsumer implements VertexConsumer {
    /** One vertex as it reached the buffer: position already transformed by the pose, colour as ARGB. */
    public record Vertex(float x, float y, float z, int color, float u, float v) {
        /** The colour without alpha, 0xRRGGBB. */
        public int rgb() {
            return color & 0xFFFFFF;
        }
    }

    private final List<Vertex> vertices = new ArrayList<>();
    private float x;
    private float y;
    private float z;
    private int color = 0xFFFFFFFF;
    private float u;
    private float v;
    private boolean open;

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        flush();
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = 0xFFFFFFFF;
        this.u = 0.0F;
        this.v = 0.0F;
        this.open = true;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        requireOpen();
        this.color = (clamp(alpha) << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        requireOpen();
        this.u = u;
        this.v = v;
        return this;
    }

    public List<Vertex> vertices() {
        flush();
        return Collections.unmodifiableList(vertices);
    }

    private void flush() {
        if (open) {
            vertices.add(new Vertex(x, y, z, color, u, v));
            open = false;
        }
    }

    private void requireOpen() {
        if (!open) {
            throw new IllegalStateException("Not building a vertex");
        }
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}
