// Stand-in for the OCD camera library, which no registry serves. It keeps only the members the
// sketch calls: an eye and a point looked at, applied through the sketch's camera(), up (0, 1, 0).
package damkjer.ocd;

import processing.core.PApplet;

public class Camera {
  PApplet parent;
  float eyeX, eyeY, eyeZ, aimX, aimY, aimZ;

  public Camera(PApplet parent, float x, float y, float z) {
    this.parent = parent;
    jump(x, y, z);
  }

  public void jump(float x, float y, float z) {
    eyeX = x;
    eyeY = y;
    eyeZ = z;
  }

  public void aim(float x, float y, float z) {
    aimX = x;
    aimY = y;
    aimZ = z;
  }

  public void feed() {
    parent.camera(eyeX, eyeY, eyeZ, aimX, aimY, aimZ, 0, 1, 0);
  }
}
