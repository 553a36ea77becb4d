// Host part, not the game: the SubmitNodeCollector of the host's client frame, recording what was submitted so it can be read.
package host;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public final class RecordingSubmitNodeCollector implements SubmitNodeCollector {
    public record TextSubmit(Matrix4f pose, float x, float y, String text, FormattedCharSequence sequence,
            boolean dropShadow, Font.DisplayMode displayMode, int lightCoords, int color,
            int backgroundColor, int outlineColor) {
    }

    public record GeometrySubmit(RenderType renderType, Matrix4f pose, List<RecordingVertexConsumer.Vertex> vertices) {
    }

    private final List<TextSubmit> texts = new ArrayList<>();
    private final List<GeometrySubmit> geometries = new ArrayList<>();

    @Override
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
        // The pose is copied so that later pushes, pops or transforms on the caller's PoseStack
        // cannot change what was recorded; plainText keeps only the code points, so styles survive
        // only in the stored sequence.
        texts.add(new TextSubmit(new Matrix4f(poseStack.last().pose()), x, y, plainText(text), text, dropShadow,
                displayMode, lightCoords, color, backgroundColor, outlineColor));
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // The game runs the renderer later into the render type's buffer; here it runs at once into a recorder.
        Matrix4f pose = new Matrix4f(poseStack.last().pose());
        RecordingVertexConsumer buffer = new RecordingVertexConsumer();
        renderer.render(poseStack.last(), buffer);
        geometries.add(new GeometrySubmit(renderType, pose, buffer.vertices()));
    }

    public List<TextSubmit> texts() {
        return Collections.unmodifiableList(texts);
    }

    public List<GeometrySubmit> geometries() {
        return Collections.unmodifiableList(geometries);
    }

    public List<GeometrySubmit> geometries(String renderTypeName) {
        return geometries.stream().filter(g -> g.renderType().name().equals(renderTypeName)).toList();
    }

    private static String plainText(FormattedCharSequence sequence) {
        StringBuilder builder = new StringBuilder();
        sequence.accept((index, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }
}
