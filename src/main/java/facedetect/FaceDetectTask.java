/*
 * Runs android.media.FaceDetector on a prepared bitmap and reports each found face to the callback
 * as a square box with no landmarks. The owner's maxFaces sizes both the detector and the faces
 * array.
 */
package facedetect;

public final class FaceDetectTask implements Runnable {
    public final FaceDetectorImpl owner;
    public final int width;
    public final int height;
    public final android.graphics.Bitmap bitmap;
    public final ld.a_2.a_3 callback;

    public FaceDetectTask(
            FaceDetectorImpl owner,
            int width,
            int height,
            android.graphics.Bitmap bitmap,
            ld.e_2.e_3 callback) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // android.media.FaceDetector accepts only even-width RGB_565 bitmaps, so width and bitmap
        // must be the padded ones FaceDetectorImpl builds.
        android.media.FaceDetector detector =
                new android.media.FaceDetector(width, height, owner.maxFaces);
        android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[owner.maxFaces];
        // findFaces returns how many slots it filled, at most maxFaces, and only those leading
        // entries are read below.
        int faceCount = detector.findFaces(bitmap, faces);

        ld.d_2[] results = new ld.d_2[faceCount];
        for (int i = 0; i < faceCount; i++) {
            results[i] = new ld.d_2(0);

            android.media.FaceDetector.Face face = faces[i];
            android.graphics.PointF midPoint = new android.graphics.PointF();
            face.getMidPoint(midPoint);
            float eyesDistance = face.eyesDistance();

            results[i].b = new xc.b_2(0);
            // The box is a square centred on the midpoint with half-side eyesDistance. A midpoint
            // of (100, 80) with distance 20 gives a corner in b and c of (80, 60) and a side of 40
            // in both d and e.
            results[i].b.b = midPoint.x - eyesDistance;
            results[i].b.c = midPoint.y - eyesDistance;
            results[i].b.e = 2.0f * eyesDistance;
            results[i].b.d = 2.0f * eyesDistance;
            // Landmarks are left empty.
            results[i].c = new ld.g_2[0];
        }

        ((ld.e_2.e_3) callback).a(results);
    }
}
