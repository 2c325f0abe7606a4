import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import javax.sound.sampled.AudioFormat;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.awt.PGraphicsJava2D;
import processing.core.PApplet;
import processing.core.PVector;

/**
 * Drives the real sketch headless: a Java2D renderer stands in for the OpenGL window, keys go in
 * through keyPressed()/keyReleased() and time passes through draw().
 */
class DateOutpointHopfullyLastTest {
  DateOutpointHopfullyLast game;
  String printed;

  @BeforeEach
  void start() {
    game = new DateOutpointHopfullyLast();
    game.sketchPath();
    game.width = 1000;
    game.height = 600;
    PGraphicsJava2D g = new PGraphicsJava2D();
    g.setParent(game);
    g.setPrimary(false);
    g.setSize(1000, 600);
    game.g = g;
    g.beginDraw();
    printed = printedBy(game::setup);
  }

  String printedBy(Runnable r) {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      r.run();
    } finally {
      System.setOut(out);
    }
    return bytes.toString();
  }

  void frames(int n) {
    for (int i = 0; i < n; i++)
      game.draw();
  }

  void press(char k) {
    game.key = k;
    game.keyPressed = true;
    game.keyPressed();
  }

  void release(char k) {
    game.key = k;
    game.keyPressed = false;
    game.keyReleased();
  }

  /** Starts level lvl with both characters placed and settled on what is under them. */
  void play(int lvl, float mx, float my, float fx, float fy) {
    game.curlvl = lvl;
    game.male.p = new PVector(mx, my);
    game.female.p = new PVector(fx, fy);
    frames(30);
  }

  static void assertNear(PVector expected, PVector actual, float delta) {
    assertTrue(PVector.dist(expected, actual) <= delta, () -> "expected " + expected + " but was " + actual);
  }

  @Test
  void startAsksForTheOpenGlWindowAndPrintsTheAuthor() throws Exception {
    Field inside = PApplet.class.getDeclaredField("insideSettings");
    inside.setAccessible(true);
    inside.setBoolean(game, true);
    game.settings();
    assertEquals(1000, game.sketchWidth());
    assertEquals(600, game.sketchHeight());
    assertEquals("processing.opengl.PGraphicsOpenGL", game.sketchRenderer());
    assertTrue(printed.contains("Sam Player s0000000"));
  }

  @Test
  void anyKeyLeavesTheOpeningScreenForLevelOne() {
    frames(5);
    assertEquals(0, game.curlvl);
    press('k');
    frames(1);
    assertEquals(1, game.curlvl);
    frames(40);
    // the woman, who starts controlled, lands on the floor; the man on the shelf above her
    assertEquals(540, game.female.p.y, 0.01);
    assertEquals(180, game.male.p.y, 0.01);
    // walls and the switch; further right, shifted into view, the door and the switch's block
    assertEquals(game.color(90), game.g.get(20, 300));
    assertEquals(game.color(189, 66, 66), game.g.get(820, 530));
    game.g.translate(-600, 0);
    game.draw();
    assertEquals(game.color(140, 85, 40), game.g.get(660, 530));
    assertEquals(game.color(234, 82, 82), game.g.get(460, 530));
  }

  @Test
  void walkingSpeedsUpToSixSlowsDownByHalvesAndStopsAtWallsAndBlocks() {
    play(1, 500, 180, 500, 540);
    press('d');
    frames(25);
    assertEquals(6, game.female.v.x);
    assertEquals(500 + 21 + 6 * 19, game.female.p.x, 0.01);
    // the walk pictures step one a frame through all 18
    int picture = game.imgcount;
    game.draw();
    assertEquals((picture + 1) % 18, game.imgcount);
    frames(17);
    assertEquals(picture, game.imgcount);
    release('d');
    frames(1);
    assertEquals(3, game.female.v.x);
    frames(1);
    assertEquals(1.5f, game.female.v.x);
    frames(10);
    assertEquals('r', game.female.facing);
    press('d');
    frames(100);
    // the block shutting the tunnel in column 26 stops her
    assertTrue(game.female.p.x < 1040 && game.female.p.x > 1030);
    press('a');
    frames(200);
    assertEquals('l', game.female.facing);
    assertTrue(game.female.p.x >= 40 && game.female.p.x < 50);
  }

  @Test
  void wJumpsOnceUntilTheCharacterLandsAgain() {
    play(1, 500, 180, 500, 540);
    press('w');
    game.draw();
    release('w');
    frames(4);
    // a W held in the air gives no second jump
    press('w');
    float top = 540;
    for (int i = 0; i < 40; i++) {
      game.draw();
      top = Math.min(top, game.female.p.y);
      if (i == 10)
        release('w');
    }
    assertEquals(485, top, 0.01);
    assertEquals(540, game.female.p.y, 0.01);
    press('w');
    game.draw();
    assertTrue(game.female.p.y < 540);
  }

  @Test
  void spaceSwapsControlTheIdleOneFallsButStaysStillAndTheCameraEases() {
    play(1, 300, 540, 700, 540);
    game.cam.x = 500;
    game.draw();
    assertEquals(510, game.cam.x, 0.01);
    // swapped while she walks: he takes the held key, she stops sideways but still falls
    press('a');
    frames(10);
    press(' ');
    assertEquals('m', game.gen);
    float x = game.female.p.x;
    game.female.p.y = 300;
    frames(40);
    assertTrue(game.male.p.x < 200);
    assertEquals(x, game.female.p.x, 0.01);
    assertEquals(540, game.female.p.y, 0.01);
    press(' ');
    assertEquals('f', game.gen);
  }

  @Test
  void aCharacterLandingOnTheOthersHeadStandsThereAndMayJump() {
    play(1, 495, 540, 500, 540);
    press(' ');
    press('w');
    frames(10);
    assertEquals(500, game.male.p.y, 1);
    assertEquals('T', game.male.canjump);
    release('w');
    press('w');
    frames(3);
    assertTrue(game.male.p.y < 480);
  }

  @Test
  void releasingSOnASwitchMovesItsBlockAndAgainMovesItHome() throws Exception {
    play(1, 500, 180, 820, 540);
    DateOutpointHopfullyLast.level l = game.level1;
    // an audible stand-in for the silent placeholder, to hear the unlock sound
    float[] tone = new float[441000];
    for (int i = 0; i < tone.length; i++)
      tone[i] = (float) Math.sin(i * 0.1);
    game.UL = game.unlock.createSample(tone, new AudioFormat(44100, 16, 1, true, false));
    press('s');
    frames(3);
    assertEquals('m', l.tile[13][26]);
    release('s');
    game.draw();
    for (int ms = 0; ms < 1000 && game.UL.mix.level() == 0; ms++)
      Thread.sleep(1);
    assertTrue(game.UL.mix.level() > 0);
    assertEquals('o', l.tile[13][20]);
    assertEquals('m', l.tile[12][26]);
    // one release moves it once
    frames(5);
    assertEquals('m', l.tile[12][26]);
    release('s');
    game.draw();
    assertEquals('s', l.tile[13][20]);
    assertEquals('m', l.tile[13][26]);
    // away from a switch a release does nothing, and is not kept for a later switch
    game.female.p = new PVector(700, 540);
    release('s');
    game.draw();
    assertFalse(game.checksup);
    game.female.p = new PVector(820, 540);
    frames(3);
    assertEquals('f', l.swatch[0].state);
  }

  @Test
  void bothOnDoorsMovesOnToTheNextLevel() {
    play(1, 500, 540, 1260, 540);
    assertTrue(game.female.done);
    press(' ');
    game.male.p = new PVector(1300, 540);
    frames(2);
    assertEquals(2, game.curlvl);
    // the new level's first frame has already let them fall a little
    assertNear(new PVector(100, 200), game.male.p, 2);
    assertNear(new PVector(120, 200), game.female.p, 2);
    play(2, 1260, 500, 1300, 500);
    press(' ');
    frames(2);
    assertEquals(3, game.curlvl);
    assertNear(new PVector(80, 520), game.male.p, 2);
    assertNear(new PVector(80, 520), game.female.p, 2);
  }

  @Test
  void levelThreeEndsWellTogetherAndBadlyApart() {
    play(3, 80, 540, 820, 460);
    press(' ');
    game.male.p = new PVector(860, 460);
    frames(2);
    assertEquals(4, game.curlvl);
    start();
    play(3, 80, 540, 1300, 460);
    press(' ');
    game.male.p = new PVector(820, 460);
    frames(2);
    assertEquals(5, game.curlvl);
  }

  @Test
  void xPrintsBothCharactersTileCells() {
    play(1, 500, 180, 820, 540);
    String out = printedBy(() -> press('x'));
    assertEquals("male  12 4      female  20 13", out.trim());
  }

  @Test
  void levelFilesLoadTheirTilesAndSwitches() {
    DateOutpointHopfullyLast.level l = game.level2;
    assertEquals(15, l.tile.length);
    assertEquals(35, l.tile[0].length);
    assertEquals(new PVector(15, 35), l.RowCol);
    assertEquals('a', l.tile[6][1]);
    assertEquals('e', l.tile[12][31]);
    assertEquals('b', l.tile[5][2]);
    assertEquals(2, l.numswitch);
    DateOutpointHopfullyLast.level.switchandblock sw = l.swatch[1];
    assertEquals(255, sw.sbcolr);
    assertEquals(200, sw.sbcolg);
    assertEquals(60, sw.sbcolb);
    assertEquals(22, sw.switchX);
    assertEquals(12, sw.switchY);
    assertEquals(26, sw.blockX);
    assertEquals(12, sw.blockY);
    assertEquals('d', sw.dirmov);
    assertEquals('f', sw.state);
  }

  @Test
  void eachSwitchMovesItsBlockOneCellItsWayAndHomeAgain() {
    DateOutpointHopfullyLast.level[] levels = {game.level1, game.level2, game.level3};
    for (int lvl = 1; lvl <= 3; lvl++) {
      for (DateOutpointHopfullyLast.level.switchandblock sw : levels[lvl - 1].swatch) {
        char[][] tile = levels[lvl - 1].tile;
        int hx = (int) sw.blockX, hy = (int) sw.blockY;
        int tx = hx + (sw.dirmov == 'r' ? 1 : sw.dirmov == 'l' ? -1 : 0);
        int ty = hy + (sw.dirmov == 'd' ? 1 : sw.dirmov == 'u' ? -1 : 0);
        play(lvl, 60, 540, sw.switchX * 40 + 20, sw.switchY * 40 + 20);
        release('s');
        game.draw();
        assertEquals('m', tile[ty][tx]);
        assertEquals('c', tile[hy][hx]);
        assertEquals(new PVector(tx, ty), new PVector(sw.blockX, sw.blockY));
        release('s');
        game.draw();
        assertEquals('m', tile[hy][hx]);
        assertEquals('c', tile[ty][tx]);
        assertEquals(new PVector(hx, hy), new PVector(sw.blockX, sw.blockY));
      }
    }
  }

  @Test
  void aMovingBlockPushesACharacterOutOfTheCellItMovesInto() {
    // left: level 3's face block slides onto the man standing in front of it
    play(3, 450, 540, 260, 540);
    release('s');
    game.draw();
    assertEquals(439, game.male.p.x, 0.01);
    // up: level 1's tunnel block rises into the cell above it
    play(1, 1060, 500, 820, 540);
    release('s');
    game.draw();
    assertEquals(479, game.male.p.y, 0.01);
    // right: level 2's shelf block slides into its pocket, and home again into the shaft
    play(2, 700, 260, 500, 220);
    release('s');
    game.draw();
    assertEquals(721, game.male.p.x, 0.01);
    game.male.p = new PVector(660, 260);
    release('s');
    game.draw();
    assertEquals(681, game.male.p.x, 0.01);
  }
}
