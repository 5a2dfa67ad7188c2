/*
 * Draws a top-down radar of cameras and ambush hotspots around the vehicle. The constructor
 * inflates three distance arcs and a heading arrow as child views and prepares tinted camera
 * icons. onMeasure sizes the arcs from the view height, and onLayout centres them on a point four
 * fifths of the way down. Callers fill cones, markers, hotspots, latitude, longitude and bearing,
 * and dispatchDraw paints over the children: hotspot gradients first, then either direction fans
 * or rotated icons, as the settings choose. Every position comes from DistanceFormatter's distance
 * and bearing, scaled so that 500 m meets the smallest arc.
 */
package air.StrelkaSD.Views;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import model.ActiveCamera;
import model.AmbushHeat;
import model.Camera;
import app.core.AppSettings;
import util.BitmapUtils;
import utils.DistanceFormatter;

import java.util.ArrayList;

public class RadarView extends ViewGroup {
    /**
     * Children inflated from R.layout.radar_arc. Each is labelled with its distance and sized so
     * its radius matches that distance on the radar scale.
     */
    public View arc1500;
    public View arc1000;
    public View arc500;
    public ImageView arrowView;
    /**
     * Size from the last onMeasure. drawMarkers also uses it as the bounds that decide whether an
     * icon is on screen.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Point that stands for the vehicle. Every item is placed relative to it, with up meaning
     * straight ahead.
     */
    public int centerX;
    public int centerY;
    /**
     * Pixel radius for 500 m. The 1000 m and 1500 m radii are exact multiples of it, so one scale
     * covers all three arcs.
     */
    public int radius500;
    public int radius1000;
    public int radius1500;
    public LayoutInflater inflater;

    /**
     * Nine prerendered icons, chosen by pickBitmap: three shapes (pointing, back-facing, stop),
     * each in plain, orange and red.
     */
    public Bitmap camPoint;
    public Bitmap camPointOrange;
    public Bitmap camPointRed;
    public Bitmap camBack;
    public Bitmap camBackOrange;
    public Bitmap camBackRed;
    public Bitmap camStop;
    public Bitmap camStopOrange;
    public Bitmap camStopRed;

    /**
     * Taken from camPoint and used to centre every icon on its computed point.
     */
    public int iconWidth;
    public int iconHeight;

    /**
     * Read on each draw, so setting changes take effect without rebuilding the view.
     */
    public AppSettings settings = AppSettings.getInstance();

    /**
     * Cameras drawn plain or dimmed as icons, and in white as fans. Callers set this list; the
     * view only reads it while drawing.
     */
    public ArrayList<Camera> cones = new ArrayList<>();
    /**
     * Active cameras, drawn orange or red as icons and in red as fans. drawCones iterates them as
     * Camera.
     */
    public ArrayList<ActiveCamera> markers = new ArrayList<>();
    /**
     * Hotspots, drawn as red radial gradients when ambush heat alerts are on.
     */
    public ArrayList<AmbushHeat> hotspots = new ArrayList<>();
    /**
     * Current vehicle position. Every item's distance and bearing are measured against it.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;

    /**
     * Half-transparent paint (alpha 100) for dimmed icons. It is created in onMeasure, so it
     * exists only after the first measure pass.
     */
    public Paint markerPaint;

    /**
     * Vehicle heading in degrees. It is subtracted from each item's bearing so the radar turns
     * with the vehicle.
     */
    public int bearing = 0;

    /**
     * Kept in step with the background and the arc overlays by setOverSpeeding.
     */
    public Boolean overSpeeding = false;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each arc is inflated without attaching (false) and then added with addView, so this view
        // controls its layout params.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arc1500 = inflater.inflate(R.layout.radar_arc, this, false);
        arc1500.setBackgroundColor(Color.TRANSPARENT);
        TextView arc1500label = arc1500.findViewById(R.id.distanceLabel);
        arc1500label.setText("1500 м");
        addView(arc1500);
        arc1000 = inflater.inflate(R.layout.radar_arc, this, false);
        arc1000.setBackgroundColor(Color.TRANSPARENT);
        TextView arc1000label = arc1000.findViewById(R.id.distanceLabel);
        arc1000label.setText("1000 м");
        addView(arc1000);
        arc500 = inflater.inflate(R.layout.radar_arc, this, false);
        arc500.setBackgroundColor(Color.TRANSPARENT);
        TextView arc500label = arc500.findViewById(R.id.distanceLabel);
        arc500label.setText("500 м");
        addView(arc500);
        // The arrow marks the vehicle and sits just below centerY (see onLayout).
        arrowView = new ImageView(getContext());
        arrowView.setAdjustViewBounds(true);
        arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Drawable arrow = AppCompatResources.getDrawable(getContext(), R.drawable.ic_navigation_24dp);
        arrowView.setImageDrawable(arrow);
        addView(arrowView);

        // Each icon variant is fetched as its own drawable so it can be tinted separately.
        Drawable cpm_dir_fore = AppCompatResources.getDrawable(getContext(), R.drawable.radar_view_cam_point);
        Drawable cpm_dir_fore_orange = AppCompatResources.getDrawable(getContext(), R.drawable.radar_view_cam_point);
        Drawable cpm_dir_fore_red = AppCompatResources.getDrawable(getContext(), R.drawable.radar_view_cam_point);

        Drawable cpm_dir_back = AppCompatResources.getDrawable(getContext(), R.drawable.radar_view_cam_point_back_dir);
        Drawable cpm_dir_back_orange = AppCompatResources.getDrawable(getContext(), R.drawable.radar_view_cam_point_back_dir);
        Drawable cpm_dir_back_red = AppCompatResources.getDrawable(getContext(), R.drawable.radar_view_cam_point_back_dir);

        Drawable cpm_dir_stop = AppCompatResources.getDrawable(getContext(), R.drawable.radar_view_cam_point_stop);
        Drawable cpm_dir_stop_orange = AppCompatResources.getDrawable(getContext(), R.drawable.radar_view_cam_point_stop);
        Drawable cpm_dir_stop_red = AppCompatResources.getDrawable(getContext(), R.drawable.radar_view_cam_point_stop);
        int c;

        // mutate() gives each drawable its own state before setTint, so tinting one variant does
        // not change the others loaded from the same resource.
        c = getContext().getResources().getColor(R.color.colorOrange);
        cpm_dir_fore_orange.mutate().setTint(c);

        c = getContext().getResources().getColor(R.color.colorRed);
        cpm_dir_fore_red.mutate().setTint(c);

        c = getContext().getResources().getColor(R.color.colorOrange);
        cpm_dir_back_orange.mutate().setTint(c);

        c = getContext().getResources().getColor(R.color.colorRed);
        cpm_dir_back_red.mutate().setTint(c);

        c = getContext().getResources().getColor(R.color.colorOrange);
        cpm_dir_stop_orange.mutate().setTint(c);

        c = getContext().getResources().getColor(R.color.colorRed);
        cpm_dir_stop_red.mutate().setTint(c);

        // The plain stop icon is also set to alpha 100, unlike the plain pointing and back icons.
        cpm_dir_stop.mutate().setAlpha(100);

        // The icons are rendered to bitmaps once here, so each draw only has to rotate them.
        camPoint = BitmapUtils.toBitmap(cpm_dir_fore);
        camPointOrange = BitmapUtils.toBitmap(cpm_dir_fore_orange);
        camPointRed = BitmapUtils.toBitmap(cpm_dir_fore_red);

        camBack = BitmapUtils.toBitmap(cpm_dir_back);
        camBackOrange = BitmapUtils.toBitmap(cpm_dir_back_orange);
        camBackRed = BitmapUtils.toBitmap(cpm_dir_back_red);

        camStop = BitmapUtils.toBitmap(cpm_dir_stop);
        camStopOrange = BitmapUtils.toBitmap(cpm_dir_stop_orange);
        camStopRed = BitmapUtils.toBitmap(cpm_dir_stop_red);

        iconWidth = camPoint.getWidth();
        iconHeight = camPoint.getHeight();
    }

    public Boolean getOverSpeeding() {
        return overSpeeding;
    }

    public void setOverSpeeding(Boolean overSpeeding) {
        // Acts only on a change, so repeated calls with the same value do not reload the
        // drawables.
        if (this.overSpeeding != overSpeeding) {
            this.overSpeeding = overSpeeding;
            // Overspeeding turns the background dark red and the three arc overlays to the red
            // gradient. Clearing it restores the primary dark colour and the normal gradient.
            if (this.overSpeeding) {
                setBackgroundColor(getResources().getColor(R.color.colorRedDark));
                ImageView iv1 = arc500.findViewById(R.id.ovalOverlay);
                ImageView iv2 = arc1000.findViewById(R.id.ovalOverlay);
                ImageView iv3 = arc1500.findViewById(R.id.ovalOverlay);
                iv1.setImageDrawable(getResources().getDrawable(R.drawable.linear_gradient_red));
                iv2.setImageDrawable(getResources().getDrawable(R.drawable.linear_gradient_red));
                iv3.setImageDrawable(getResources().getDrawable(R.drawable.linear_gradient_red));
            } else {
                setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                ImageView iv1 = arc500.findViewById(R.id.ovalOverlay);
                ImageView iv2 = arc1000.findViewById(R.id.ovalOverlay);
                ImageView iv3 = arc1500.findViewById(R.id.ovalOverlay);
                iv1.setImageDrawable(getResources().getDrawable(R.drawable.linear_gradient));
                iv2.setImageDrawable(getResources().getDrawable(R.drawable.linear_gradient));
                iv3.setImageDrawable(getResources().getDrawable(R.drawable.linear_gradient));
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes as they are, whatever the measure mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        centerX = viewWidth / 2;
        // The vehicle sits at four fifths of the height, which leaves room ahead for the arcs. For
        // example, height 800 gives centerY 640.
        centerY = viewHeight * 4 / 5;
        setMeasuredDimension(viewWidth, viewHeight);

        // Integer division by 4. Height 800 gives radius500 200, radius1000 400 and radius1500
        // 600, so the top of the 1500 m arc lands at 640 − 600 = 40.
        radius500 = Math.round(viewHeight / 4);
        radius1000 = radius500 * 2;
        radius1500 = radius500 * 3;

        // Children are measured EXACTLY at their diameter, so each arc fills a square around the
        // centre.
        arc500.setLayoutParams(new LayoutParams(radius500 * 2, radius500 * 2));
        arc500.measure(MeasureSpec.makeMeasureSpec(radius500 * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(radius500 * 2, MeasureSpec.EXACTLY));

        arc1000.setLayoutParams(new LayoutParams(radius1000 * 2, radius1000 * 2));
        arc1000.measure(MeasureSpec.makeMeasureSpec(radius1000 * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(radius1000 * 2, MeasureSpec.EXACTLY));

        arc1000.setLayoutParams(new LayoutParams(radius1000 * 2, radius1000 * 2));

        arc1500.measure(MeasureSpec.makeMeasureSpec(radius1500 * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(radius1500 * 2, MeasureSpec.EXACTLY));

        arrowView.measure(MeasureSpec.makeMeasureSpec(radius500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(radius500, MeasureSpec.EXACTLY));
        // Recreated on every measure pass.
        markerPaint = new Paint();
        markerPaint.setAlpha(100);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each arc's square is centred on (centerX, centerY), so the three arcs are concentric.
        arc500.layout(centerX - radius500, centerY - radius500, centerX + radius500, centerY + radius500);
        arc1000.layout(centerX - radius1000, centerY - radius1000, centerX + radius1000, centerY + radius1000);
        arc1500.layout(centerX - radius1500, centerY - radius1500, centerX + radius1500, centerY + radius1500);
        // The arrow box is 2/5 of radius500 on each side and hangs below the centre. With
        // radius500 200 it is an 80×80 box running from centerY to centerY + 80.
        arrowView.layout(centerX - radius500 / 5, centerY, centerX + radius500 / 5, centerY + radius500 * 2 / 5);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the overlays below land on top of the arcs and the arrow.
        super.dispatchDraw(canvas);
        // If any step throws, the view falls back to plain icons. An exception thrown by that
        // fallback is not caught.
        try {
            if (settings.isAmbushesHeatAlert()) {
                drawGradients(canvas);
            }

            // Fans and icons are alternatives: drawRays chooses fans, otherwise icons are drawn.
            if (settings.isDrawRays()) {
                drawCones(canvas);
            } else {
                drawMarkers(canvas);
            }
        } catch (Exception e) {
            drawMarkers(canvas);
        }
    }

    public final void drawGradients(Canvas canvas) {
        // Pixels per metre. arc500 is 2 × radius500 wide, so 500 m maps onto radius500; a width of
        // 400 gives a ratio of 0.4.
        float ratio = (float) (arc500.getWidth() / 1000.0);
        final int[] RADIAL_PALETTE = {Color.parseColor("#55F11D28"), Color.parseColor("#11FF1ACE"), Color.TRANSPARENT};
        final float[] RADIAL_POSITIONS = {0f, 0.5f, 1f};
        // The gradient radius is 150 m on the radar scale, e.g. 60 px at ratio 0.4.
        float ray = 150 * ratio;

        for (AmbushHeat hotspot : hotspots) {
            int distance = DistanceFormatter.distance(hotspot.latitude, hotspot.longitude, latitude, longitude);
            // Hotspots beyond 1500 m, the outer arc, are skipped.
            if (distance > 1500) {
                continue;
            }
            float angle = DistanceFormatter.bearing(hotspot.latitude, hotspot.longitude, latitude, longitude);
            angle -= bearing;

            // 0.017453 converts degrees to radians. rx is metres to the right and ry metres ahead:
            // 1000 m at a relative 90° gives rx 1000 and ry 0. ry is subtracted from centerY
            // below, so ahead is up on screen.
            int rx = (int) (1.0 * distance * Math.sin(angle * 0.017453));
            int ry = (int) (1.0 * distance * Math.cos(angle * 0.017453));

            Paint paint = new Paint();
            Shader shader = new RadialGradient(centerX + rx * ratio, centerY - ry * ratio,
                    ray,
                    RADIAL_PALETTE, RADIAL_POSITIONS,
                    Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // The circle is centred on the same projected point as the gradient.
            canvas.drawCircle(centerX + rx * ratio, centerY - ry * ratio, 150, paint);
        }
    }

    public final void drawMarkers(Canvas canvas) {
        // When cones is null or empty the method returns before the active-marker loop, so neither
        // list is drawn.
        if (cones == null || cones.size() == 0) {
            return;
        }

        float ratio = (float) (arc500.getWidth() / 1000.0);
        for (Camera cone : cones) {
            int distance = DistanceFormatter.distance(cone.latitude, cone.longitude, latitude, longitude);
            float angle = DistanceFormatter.bearing(cone.latitude, cone.longitude, latitude, longitude);
            float relativeAngle = -bearing + angle;
            // Icon rotation in radians: heading, minus π, minus the vehicle bearing. Heading 90
            // with bearing 0 gives about −1.5708, which pickBitmap turns into −90°.
            float rotationAngleFore = (float) (cone.heading * 0.017453 - Math.PI - bearing * 0.017453);

            // The offset is scaled to pixels before rounding, so 1000 m dead ahead at ratio 0.4
            // lands 400 px above centerY.
            int rx = centerX + (int) Math.round(1.0 * distance * Math.sin(relativeAngle * 0.017453) * ratio);
            int ry = centerY - (int) Math.round(1.0 * distance * Math.cos(relativeAngle * 0.017453) * ratio);

            Bitmap bitmap;
            Paint paint = null;

            // Only centres strictly inside the view are drawn. The half-icon offset is applied
            // afterwards, so icons near the edge can be cut off.
            if (rx > 0 && ry > 0 && rx < viewWidth && ry < viewHeight) {
                // markers matched here are drawn with the semi-transparent paint
                boolean dimmed = false;

                bitmap = pickBitmap(rotationAngleFore, 0, cone.type, cone.dirType);
                // In vehicle mode 2 every camera is dimmed except dirTypes 3 and 4 and types 5 and
                // 105. Outside that mode, types 15 and 16 are dimmed when fake-camera alerts are
                // off, and type 17 when truck-camera alerts are off.
                if (settings.getVehicleMode() == 2 && cone.dirType != 3 && cone.dirType != 4
                        && cone.type != 5 && cone.type != 105) {
                    dimmed = true;
                } else {
                    if (!settings.getAlertFakeCams() && (cone.type == 15 || cone.type == 16)) {
                        dimmed = true;
                    } else if (!settings.getAlertTruckCams() && cone.type == 17) {
                        dimmed = true;
                    }
                }
                // Both branches shift by half the icon size so the bitmap is centred on its point;
                // only the paint differs.
                if (dimmed) {
                    paint = this.markerPaint;
                    rx -= (iconWidth / 2);
                    ry -= (iconHeight / 2);
                } else {
                    rx -= (iconWidth / 2);
                    ry -= (iconHeight / 2);
                }

                // A null paint draws the icon fully opaque.
                canvas.drawBitmap(bitmap, rx, ry, paint);
            }
        }

        // Active cameras use the same projection as cones and are drawn after them, so they appear
        // on top.
        for (ActiveCamera marker : markers) {
            int distance = DistanceFormatter.distance(marker.latitude, marker.longitude, latitude, longitude);
            float angle = DistanceFormatter.bearing(marker.latitude, marker.longitude, latitude, longitude);
            float relativeAngle = -bearing + angle;
            float rotationAngle = (float) (marker.heading * 0.017453 - Math.PI - bearing * 0.017453);

            int rx = centerX + (int) Math.round(1.0 * distance * Math.sin(relativeAngle * 0.017453) * ratio);
            int ry = centerY - (int) Math.round(1.0 * distance * Math.cos(relativeAngle * 0.017453) * ratio);
            Bitmap bitmap;

            if (rx > 0 && ry > 0 && rx < viewWidth && ry < viewHeight) {
                // Active cameras use color 1 (orange), or 2 (red) once alerted, and are never
                // dimmed.
                bitmap = marker.alerted ? pickBitmap(rotationAngle, 2, marker.type, marker.dirType) : pickBitmap(rotationAngle, 1, marker.type, marker.dirType);
                rx -= (iconWidth / 2);
                ry -= (iconHeight / 2);
                canvas.drawBitmap(bitmap, rx, ry, null);
            }
        }
    }

    public final void drawCones(Canvas canvas) {
        // Fans are drawn at alpha 50 so overlapping fans and the radar beneath stay visible; the
        // dots are opaque.
        Paint whiteFan = new Paint();
        whiteFan.setColor(Color.WHITE);
        whiteFan.setStyle(Paint.Style.FILL);
        whiteFan.setAntiAlias(true);
        whiteFan.setAlpha(50);

        Paint redFan = new Paint();
        redFan.setColor(Color.RED);
        redFan.setStyle(Paint.Style.FILL);
        redFan.setAntiAlias(true);
        redFan.setAlpha(50);

        Paint whiteDot = new Paint();
        whiteDot.setColor(Color.WHITE);
        whiteDot.setStyle(Paint.Style.FILL);
        whiteDot.setAntiAlias(true);

        Paint redDot = new Paint();
        redDot.setColor(Color.RED);
        redDot.setStyle(Paint.Style.FILL);
        redDot.setAntiAlias(true);

        float ratio = (float) (arc500.getWidth() / 1000.0);

        for (Camera cone : cones) {
            int distance = DistanceFormatter.distance(cone.latitude, cone.longitude, latitude, longitude);
            float angle = DistanceFormatter.bearing(cone.latitude, cone.longitude, latitude, longitude);

            angle -= bearing;
            // Same projection as drawGradients: metres right of and ahead of the vehicle,
            // truncated to int.
            int rx = (int) (1.0 * distance * Math.sin(angle * 0.017453));
            int ry = (int) (1.0 * distance * Math.cos(angle * 0.017453));
            // The fan points opposite the camera heading (180 + heading), made relative to the
            // vehicle bearing.
            float camAngle = 180 + cone.heading - bearing;
            float spread = cone.spread;
            // The edge length is frontRange / cos(spread/2), so the fan's centre line reaches
            // frontRange. Spread 60 and frontRange 100 give 100 / cos 30° ≈ 115, then cast to int.
            double leng = (int) (1.0 * cone.frontRange / (Math.cos((spread / 2) * 0.017453)));
            int leftx = (int) (leng * Math.sin((camAngle - spread / 2) * 0.017453));
            int lefty = (int) (leng * Math.cos((camAngle - spread / 2) * 0.017453));
            int rightx = (int) (leng * Math.sin((camAngle + spread / 2) * 0.017453));
            int righty = (int) (leng * Math.cos((camAngle + spread / 2) * 0.017453));
            // Triangle from the camera's point out to the two edge ends, drawn on the same ratio
            // scale as the position.
            Path path = new Path();
            path.moveTo(centerX + rx * ratio, centerY - ry * ratio);
            path.lineTo(centerX + rx * ratio + rightx * ratio, centerY - ry * ratio - righty * ratio);
            path.lineTo(centerX + rx * ratio + leftx * ratio, centerY - ry * ratio - lefty * ratio);
            path.lineTo(centerX + rx * ratio, centerY - ry * ratio);
            path.close();
            float ray = 10 * ratio;
            canvas.drawCircle(centerX + rx * ratio, centerY - ry * ratio, ray, whiteDot);
            canvas.drawPath(path, whiteFan);
            // dirType 2 also gets a rear fan along the heading itself (no 180), sized by rearRange
            // with the same spread.
            if (cone.dirType == 2) {
                float camDirection = cone.heading - bearing;
                float camDirSpread = cone.spread;
                double camDirBackLen = (int) (1.0 * cone.rearRange / (Math.cos((camDirSpread / 2) * 0.017453)));
                int leftx2 = (int) (camDirBackLen * Math.sin((camDirection - camDirSpread / 2) * 0.017453));
                int lefty2 = (int) (camDirBackLen * Math.cos((camDirection - camDirSpread / 2) * 0.017453));
                int rightx2 = (int) (camDirBackLen * Math.sin((camDirection + camDirSpread / 2) * 0.017453));
                int righty2 = (int) (camDirBackLen * Math.cos((camDirection + camDirSpread / 2) * 0.017453));
                Path pathX2 = new Path();
                pathX2.moveTo(centerX + rx * ratio, centerY - ry * ratio);
                pathX2.lineTo(centerX + rx * ratio + rightx2 * ratio, centerY - ry * ratio - righty2 * ratio);
                pathX2.lineTo(centerX + rx * ratio + leftx2 * ratio, centerY - ry * ratio - lefty2 * ratio);
                pathX2.lineTo(centerX + rx * ratio, centerY - ry * ratio);
                pathX2.close();
                ray = 10 * ratio;
                canvas.drawCircle(centerX + rx * ratio, centerY - ry * ratio, ray, whiteDot);
                canvas.drawPath(pathX2, whiteFan);
            }
        }

        // Same geometry as the cones loop, drawn in red, for the active cameras.
        for (Camera cone : markers) {
            int distance = DistanceFormatter.distance(cone.latitude, cone.longitude, latitude, longitude);
            float angle = DistanceFormatter.bearing(cone.latitude, cone.longitude, latitude, longitude);

            angle -= bearing;
            int rx = (int) (1.0 * distance * Math.sin(angle * 0.017453));
            int ry = (int) (1.0 * distance * Math.cos(angle * 0.017453));
            float camAngle = 180 + cone.heading - bearing;
            float spread = cone.spread;
            double leng = (int) (1.0 * cone.frontRange / (Math.cos((spread / 2) * 0.017453)));
            int leftx = (int) (leng * Math.sin((camAngle - spread / 2) * 0.017453));
            int lefty = (int) (leng * Math.cos((camAngle - spread / 2) * 0.017453));
            int rightx = (int) (leng * Math.sin((camAngle + spread / 2) * 0.017453));
            int righty = (int) (leng * Math.cos((camAngle + spread / 2) * 0.017453));
            Path path = new Path();
            path.moveTo(centerX + rx * ratio, centerY - ry * ratio);
            path.lineTo(centerX + rx * ratio + rightx * ratio, centerY - ry * ratio - righty * ratio);
            path.lineTo(centerX + rx * ratio + leftx * ratio, centerY - ry * ratio - lefty * ratio);
            path.lineTo(centerX + rx * ratio, centerY - ry * ratio);
            path.close();
            float ray = 10 * ratio;
            canvas.drawCircle(centerX + rx * ratio, centerY - ry * ratio, ray, redDot);
            canvas.drawPath(path, redFan);

            if (cone.dirType == 2) {
                float camDirection = cone.heading - bearing;
                float camDirSpread = cone.spread;
                double camDirBackLen = (int) (1.0 * cone.rearRange / (Math.cos((camDirSpread / 2) * 0.017453)));
                int leftx2 = (int) (camDirBackLen * Math.sin((camDirection - camDirSpread / 2) * 0.017453));
                int lefty2 = (int) (camDirBackLen * Math.cos((camDirection - camDirSpread / 2) * 0.017453));
                int rightx2 = (int) (camDirBackLen * Math.sin((camDirection + camDirSpread / 2) * 0.017453));
                int righty2 = (int) (camDirBackLen * Math.cos((camDirection + camDirSpread / 2) * 0.017453));
                Path pathX2 = new Path();
                pathX2.moveTo(centerX + rx * ratio, centerY - ry * ratio);
                pathX2.lineTo(centerX + rx * ratio + rightx2 * ratio, centerY - ry * ratio - righty2 * ratio);
                pathX2.lineTo(centerX + rx * ratio + leftx2 * ratio, centerY - ry * ratio - lefty2 * ratio);
                pathX2.lineTo(centerX + rx * ratio, centerY - ry * ratio);
                pathX2.close();
                ray = 10 * ratio;
                canvas.drawCircle(centerX + rx * ratio, centerY - ry * ratio, ray, redDot);
                canvas.drawPath(pathX2, redFan);
            }
        }
    }

    /**
     * color is 0 for plain, 1 for orange and 2 for red; any other value falls through to camPoint.
     * Type 18 takes the stop icon before dirType is checked, and dirTypes 2, 3 and 4 take the back
     * icon.
     */
    public final Bitmap pickBitmap(float angle, int color, int type, int dirType) {
        Bitmap bitmap;
        if (type == 18 && (color == 0 || color == 1 || color == 2)) {
            if (color == 0) {
                bitmap = camStop;
            } else if (color == 1) {
                bitmap = camStopOrange;
            } else {
                bitmap = camStopRed;
            }
        } else if ((dirType == 2 || dirType == 3 || dirType == 4) && (color == 0 || color == 1 || color == 2)) {
            if (color == 0) {
                bitmap = camBack;
            } else if (color == 1) {
                bitmap = camBackOrange;
            } else {
                bitmap = camBackRed;
            }
        } else if (color == 1) {
            bitmap = camPointOrange;
        } else if (color == 2) {
            bitmap = camPointRed;
        } else {
            bitmap = camPoint;
        }
        // The angle arrives in radians, and 57.295779 converts it to degrees for
        // BitmapUtils.rotate. For example, −1.5708 becomes −90.
        return BitmapUtils.rotate(bitmap, (float) (angle * 57.295779));
    }
}
