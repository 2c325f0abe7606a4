/*
 * A two-character tile platformer built on Processing. Setup reads three level grids from XML
 * files, and each frame draws the current level and runs the selected character under keyboard
 * control while the other only falls under gravity. A camera eases along x to follow the selected
 * character. The key callbacks write shared chars (mov, jum, gen, checksup) that the person
 * methods read on the next frame. Releasing S while on a switch tile rewrites the level's tile
 * grid so a block moves one cell. curlvl advances through levels 1 to 3 when both characters reach
 * an 'e' tile, then ends on screen 4 or 5 depending on how close they stand.
 */
import damkjer.ocd.Camera;

import ddf.minim.AudioSample;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;
import processing.xml.XMLElement;

/**
 * Holds every image, the camera, the sound and the game state as fields that the inner person and
 * level classes read and write directly.
 */
public class DateOutpointHopfullyLast extends PApplet {

/**
 * Of these, a is drawn on each 'a' wall tile, s and sup on a switch in state 'f' or 'n', and md,
 * ml, mr and mu on a block according to its dirmov.
 */
PImage a, door, bg, openScreen, s, sup, md, ml, mr, mu;
/**
 * Walk cycles of 18 frames each, indexed by imgcount and loaded from files numbered 1 to 18 into
 * slots 0 to 17.
 */
PImage[] maler = new PImage[18];
PImage[] malel = new PImage[18];
PImage[] femaler = new PImage[18];
PImage[] femalel = new PImage[18];
PImage MSR, MJR, MJL, MSL; //man still right
PImage WSR, WSL, WJR, WJL;
PImage gend, bend;
Camera camera1;
/**
 * Passed as the z coordinate to camera1.jump, so a larger value places the eye farther from the
 * scene plane.
 */
float zoomy = 520; // camera distance
/**
 * Advanced once per frame in draw and wrapped to 0 at 18, so both characters share the same walk
 * frame.
 */
int imgcount; //makes the animation
Minim unlock;
AudioSample UL;
/**
 * cam starts at the screen centre and its x is eased toward the active character, while its y is
 * never used.
 */
PVector cam, curpos; //used for camera
/**
 * Set true by releasing S. It is cleared once a switch toggles, and on any frame where the active
 * character stands on neither an 's' nor an 'o' tile.
 */
boolean checksup; //set when the s key is released
// 0 for opening screen 1-3 for lvl 1-3, 4 for win and 5 for lose
int curlvl = 0;
/**
 * mov holds 'l', 'r' or 'n', and jum holds 'u' or 'n'. Both start as the char default, which
 * matches no case. gen is 'm' or 'f' and picks the controlled character, starting with the female.
 */
char mov, jum, gen = 'f';
person male = new person();
person female = new person();
level level1 = new level();
level level2 = new level();
level level3 = new level();
/**
 * The person methods repoint onthis to the level matching curlvl every frame, and movement reads
 * the grid through it, so it must be set before movement runs.
 */
level onthis = new level();
PImage[] tileimg;

public void settings() {
  //PGraphicsOpenGL size must be used for the rotating camera
  size(1000, 600, "processing.opengl.PGraphicsOpenGL");
}

/**
 * Must finish before the first draw, because draw reads the level grids and the person vectors
 * that are built here. With a 1000 by 600 window and a tile size of 40, the male starts at (500,
 * 80) and the female at (500, 380).
 */
public void setup() {
  gend = loadImage("goodend.png");
  bend = loadImage("badend.png");
  // for resizing camera
  cam = new PVector(width/2, height/2);
  // print my name before anything is done
  println("Sam Player s0000000");
  // UL is triggered from the switch code when a switch is pressed.
  unlock = new Minim(this);
  UL = unlock.loadSample("Unlock.wav");
  // Each grid is parsed only once, so any switch changes to a level's tiles stay for the rest of
  // the run.
  level1.setlevel(this, "level1.xml");
  level2.setlevel(this, "level2.xml");
  level3.setlevel(this, "level3.xml");
  camera1 = new Camera(this, width, height, 0);
  noStroke();
  MSR = loadImage("manstand.png");
  MSL = loadImage("manstandL.png");
  MJR = loadImage("manjump.png");
  MJL = loadImage("manjumpL.png");
  WSR = loadImage("womanstand.png");
  WSL = loadImage("womanstandL.png");
  WJR = loadImage("womanjump.png");
  WJL = loadImage("womanjumpL.png");
  a = loadImage("a.png");
  s = loadImage("s.png");
  bg = loadImage("BG.png");
  door = loadImage("door.png");
  sup = loadImage("sup.png");
  md = loadImage("md.png");
  mr = loadImage("mr.png");
  mu = loadImage("mu.png");
  ml = loadImage("ml.png");
  openScreen = loadImage("open.png");
  //loads animation pictures
  for (int i = 0; i < 18; i++) {
    maler[i] = loadImage("manright"+(i+1)+".png");
    malel[i] = loadImage("manleft"+(i+1)+".png");
    femaler[i] = loadImage("womanright"+(i+1)+".png");
    femalel[i] = loadImage("womanleft"+(i+1)+".png");
  }
  // The argument order is walk right, walk left, stand right, stand left, jump right, jump left,
  // which matches the parameter order of setdude.
  male.setdude(maler, malel, MSR, MSL, MJR, MJL);
  female.setdude(femaler, femalel, WSR, WSL, WJR, WJL);
  // level1
  male.p = new PVector(width/2, level1.tilesize*2);
  female.p = new PVector(width/2, height/2+level1.tilesize*2);
}
// curpos is the camera pos
public void draw() {
  if (curlvl ==0) {
    // Any key leaves the opening screen, and that same press is also handled by keyPressed.
    if (keyPressed)
      curlvl = 1;
    background(openScreen);
  } else if (curlvl == 4)
    background(gend);
  else if (curlvl ==5)
    background(bend);
  else { 
    // Only counts during levels, so the walk cycle pauses on the title and end screens.
    imgcount++;    
    if (imgcount >= 18)
      imgcount = 0;
    background(bg);
    //gen stores the current char
    //whenever a level is complete it the bools are reset and the loc of man and woman are reset 
    if (curlvl == 1) {
      level1.drawlevel();
      // done is only updated for the active character, in drawdude, while dontmove leaves it as it
      // was. So one character can reach the door, hand control over with space, and keep its true
      // flag while the other walks to its own door.
      if (male.done==true && female.done==true) {
        curlvl = 2;
        male.done = false; 
        female.done=false;
        // Pixel positions that fall in tile columns 2 and 3 of row 5 at 40 pixels per tile.
        male.p = new PVector(100, 200); 
        female.p = new PVector(120, 200);
      }
    } 
    else if (curlvl==2) {
      level2.drawlevel();
      if (male.done==true && female.done==true) {
        curlvl = 3;
        male.done = false; 
        female.done=false;
        // level1.tilesize is used here, but every level has the same fixed tile size of 40, so
        // both start at (80, 520).
        male.p = new PVector(level1.tilesize*2, height - level1.tilesize*2); 
        female.p = new PVector(level1.tilesize*2, height - level1.tilesize*2);
      }
    } 
    else if (curlvl == 3) {
      level3.drawlevel();
      if (male.done== true && female.done == true) {
        // Measured between sprite centres, so the two must finish on door tiles less than 100
        // pixels apart to reach the win screen.
        if (dist(male.p.x, male.p.y, female.p.x, female.p.y) < 100)
          curlvl = 4;
        else 
        curlvl = 5;
      }
    }
    // Runs before either character moves this frame, so a character found standing on the other's
    // head has its fall stopped first.
    headcheck();
    if (gen == 'm') {
      female.dontmove();
      male.drawdude();
      curpos = male.p;
      //camera + constraints
      camera1.aim(cam.x, height/2, 0);
      camera1.jump(cam.x, height/2, zoomy);
      cam.x += (male.p.x-cam.x)/20;
    } else if (gen == 'f') {
      male.dontmove();
      female.drawdude();
      curpos = female.p;
      camera1.aim(cam.x, height/2, 0);
      camera1.jump(cam.x, height/2, zoomy);
      cam.x += (female.p.x-cam.x)/20;
    }
    camera1.feed();
  }
}
/**
 * One character. p is the sprite centre and s its size, 20 by 40. Every tile test samples only the
 * cell under the centre column, so the sprite can overlap a wall by up to half its width.
 */
class person {
  PImage[] R = new PImage[18], L = new PImage[18];
  PVector a, v, p, s, iffailS, iffailB, storepos;
  char facing = 'r';
  int jumpheight = 10, picture;
  PImage SR, JR, SL, JL; // Still & Jumping RIght
  boolean onswitch, grounded, done;// tells when it is done with the level
  /**
   * Holds 'T' after landing or after being placed on the other's head, and 'F' after a jump, so
   * each landing allows a single jump.
   */
  char canjump; // make jumping one shot  

  /**
   * Must be called before any draw, because it creates v, a and s. p is set separately by setup
   * and by the level changes.
   */
  public void setdude(PImage[] ImgR, PImage[] ImgL, PImage SRh, PImage SLh, PImage JRh, PImage JLh) {
    JR = JRh;
    SR = SRh;
    JL = JLh;
    SL = SLh;
    R = ImgR;
    L = ImgL;
    v = new PVector(0, 1);              //velocity  
    a = new PVector(0, 1);              //acceleration (gravity)
    //the size of the character
    s= new PVector(20, 40);
    storepos= new PVector(0, 0);
  }
  /**
   * Runs for the character that is not selected. It does the same landing test as drawdude, clears
   * horizontal motion and always draws the right-facing standing sprite.
   */
  public void dontmove () {
    if (curlvl == 1)
      onthis = level1;
    else if (curlvl == 2)
      onthis = level2;
    else if (curlvl == 3)
      onthis = level3; 
    storepos = p;
    // Looks one step ahead at the cell under the feet: row (p.y + 20 + v.y) / 40 in the centre
    // column. Only 'a' walls and 'm' blocks hold a character up, and any other char keeps gravity
    // at 1.
    if (onthis.tile [parseInt(((p.y+s.y/2)+v.y)/onthis.tilesize)][parseInt(p.x/onthis.tilesize)] != 'a' && 
      onthis.tile [parseInt(((p.y+s.y/2)+v.y)/onthis.tilesize)][parseInt(p.x/onthis.tilesize)] != 'm')
      a.y=1;
    else {
      v.y = 0;
      a.y = 0;
      // Snaps the centre so the feet rest on the tile top.
      // Example: p.y = 95 gives 80 + 20 = 100, feet at 120, the top of row 3.
      p.y = (p.y - p.y%onthis.tilesize)+s.y/2;
    }
    v.x = 0;
    a.x = 0;
    movement();
    // CENTER lets p act as the sprite centre. It is put back to CORNER because the tiles and
    // switches are drawn from their top-left corners.
    imageMode(CENTER);        //change the imageMode
    image(SR, p.x, p.y);  
    imageMode(CORNER);
  }  
  /**
   * Runs for the selected character each frame. It reads the input chars, lands, checks the door
   * and switches, jumps, moves and picks a sprite, in that order.
   */
  public void drawdude() {
    if (curlvl == 1)
      onthis = level1;
    else if (curlvl == 2)
      onthis = level2;
    else if (curlvl == 3)
      onthis = level3;
    storepos = p;
    // 'l' and 'r' add an acceleration of 1 per frame, which movement caps at 6. 'n' halves the
    // speed each frame: 6, 3, 1.5, 0.75. Once it falls below 1 the standing sprite is shown.
    switch(mov) {
    case 'l':
      a.x = -1;
      break;
    case 'n': 
      v.x = v.x/2;
      a.x = 0;
      break;
    case 'r':
      a.x = 1;
      break;
    }
    if (onthis.tile[parseInt(((p.y+s.y/2)+v.y)/onthis.tilesize)][parseInt(p.x/onthis.tilesize)] != 'a' && 
      onthis.tile[parseInt(((p.y+s.y/2)+v.y)/onthis.tilesize)][parseInt(p.x/onthis.tilesize)] != 'm')
      a.y=1;
    else {
      v.y = 0;
      a.y = 0;
      // Same snap as in dontmove, so the feet rest on the top of the blocking row.
      p.y = (p.y - p.y%onthis.tilesize)+s.y/2;
      // Jumping is re-armed only here and in headcheck.
      canjump = 'T';
    }
    // standing on the door finishes the level
    if (onthis.tile[parseInt(p.y/onthis.tilesize)][parseInt(p.x/onthis.tilesize)] == 'e')
      done = true;
    else
      done = false;
    // for the s | the else is for the short time when it goes off a switch
    if ((onthis.tile[parseInt(p.y/onthis.tilesize)][parseInt(p.x/onthis.tilesize)] == 's') && checksup)    {
      // key holds the last key event, so this only runs when S was the last key touched. Pressing
      // another key after releasing S on the tile leaves checksup set, but the toggle does not
      // run.
      if ((key == 's') || (key == 'S')) {
        //stops the method from running when the key is let go
        checksup = false;
        // for the sound played for unlock
        if (onswitch != true)
          UL.trigger();
        //checks if its on the block/swatch so there is some isolation 
        for (int i = 0; i < onthis.numswitch; i++) {
          // checking whether its on the switch and if it is f so it doesn't move if this is going up
          if ((onthis.swatch[i].switchX == parseInt(p.x/onthis.tilesize)) && 
            (onthis.swatch[i].switchY == parseInt(p.y/onthis.tilesize)) && 
            onthis.swatch[i].state == 'f') {
            // Changing the tile to 'o' sends the next S press on this cell to the branch that
            // reverts it.
            onthis.swatch[i].state = 'n';      //sets that it is 'now' no longer an s
            onthis.tile[parseInt(onthis.swatch[i].switchY)][parseInt(onthis.swatch[i].switchX)] = 'o';//changes this to o
            onswitch = false; //if its on the switch it instantly isn't on it now
            //deals with direction it moves
            switch (onthis.swatch[i].dirmov) {
            // The old block cell becomes 'c', which is not solid and not drawn, and the cell below
            // becomes solid 'm'. blockY is computed from storeY, so repeated toggles never drift;
            // a block stored at row 3 always moves to row 4.
            case 'd':
              // puts the 'c' where block was and 'm' where now is down one
              onthis.tile[parseInt(onthis.swatch[i].blockY)][parseInt(onthis.swatch[i].blockX)] = 'c';
              onthis.tile[parseInt(onthis.swatch[i].blockY+1)][parseInt(onthis.swatch[i].blockX)] = 'm';
              // later used to change back to orignal posigtion
              onthis.swatch[i].blockY = onthis.swatch[i].storeY+1;
              break;
            // Any character whose centre cell is now the block cell is pushed to one pixel left of
            // it. For example, with blockX 4 it is placed at p.x 159, which is in column 3.
            case 'l':
              // puts the 'c' where block was and 'm' where now is
              onthis.tile[parseInt(onthis.swatch[i].blockY)][parseInt(onthis.swatch[i].blockX)] = 'c';
              onthis.tile[parseInt(onthis.swatch[i].blockY)][parseInt(onthis.swatch[i].blockX-1)] = 'm';
              // later used to change back to orignal posigtion
              onthis.swatch[i].blockX = onthis.swatch[i].storeX-1;
              // tried to make the person not get sandwiched
              if (onthis.swatch[i].blockX == parseInt(male.p.x/onthis.tilesize) && 
                onthis.swatch[i].blockY == parseInt(male.p.y/onthis.tilesize))
                male.p.x = (onthis.tilesize*onthis.swatch[i].blockX)-1;
              if (onthis.swatch[i].blockX == parseInt(female.p.x/onthis.tilesize) && 
                onthis.swatch[i].blockY == parseInt(female.p.y/onthis.tilesize))
                female.p.x = (onthis.tilesize*onthis.swatch[i].blockX)-1;
              break;
            // Any character whose centre cell is now the block cell is pushed to one pixel right
            // of it. With blockX 6 it is placed at p.x 40 * 7 + 1 = 281, which is in column 7.
            case 'r':
              onthis.tile[parseInt(onthis.swatch[i].blockY)][parseInt(onthis.swatch[i].blockX)] = 'c';
              onthis.tile[parseInt(onthis.swatch[i].blockY)][parseInt(onthis.swatch[i].blockX+1)] = 'm';
              onthis.swatch[i].blockX = onthis.swatch[i].storeX+1;
              if (onthis.swatch[i].blockX == parseInt(male.p.x/onthis.tilesize) && onthis.swatch[i].blockY == parseInt(male.p.y/onthis.tilesize))
                male.p.x = (onthis.tilesize*(onthis.swatch[i].blockX+1))+1;
              if (onthis.swatch[i].blockX == parseInt(female.p.x/onthis.tilesize) && onthis.swatch[i].blockY == parseInt(female.p.y/onthis.tilesize))
                female.p.x = (onthis.tilesize*(onthis.swatch[i].blockX+1))+1;
              break;
            // Any character sharing the raised block's cell is lifted to one pixel above that
            // cell. With blockY 2 it is placed at p.y 79, which is in row 1.
            case 'u':
              onthis.tile[parseInt(onthis.swatch[i].blockY)][parseInt(onthis.swatch[i].blockX)] = 'c';
              onthis.tile[parseInt(onthis.swatch[i].blockY-1)][parseInt(onthis.swatch[i].blockX)] = 'm';
              onthis.swatch[i].blockY = onthis.swatch[i].storeY-1;
              if (onthis.swatch[i].blockY == parseInt(male.p.y/onthis.tilesize) && onthis.swatch[i].blockX == parseInt(male.p.x/onthis.tilesize))
                male.p.y = (onthis.tilesize*onthis.swatch[i].blockY)-1;
              if (onthis.swatch[i].blockY == parseInt(female.p.y/onthis.tilesize) && onthis.swatch[i].blockX == parseInt(female.p.x/onthis.tilesize))
                female.p.y = (onthis.tilesize*onthis.swatch[i].blockY)-1;
              break;
            }
          }
        }
      }
    } else if ((onthis.tile[parseInt(p.y/onthis.tilesize)][parseInt(p.x/onthis.tilesize)] == 'o') && checksup) {
      // if s is pressed
      if ((key == 's') || (key == 'S')) { 
        // Cleared first, so one release of S toggles at most once.
        checksup = false;
        if ((onswitch == true)) 
          UL.trigger();
        for (int i = 0; i < onthis.numswitch; i++) {
          // checking whether its on the switch
          if ((onthis.swatch[i].switchX == parseInt(p.x/onthis.tilesize)) && (onthis.swatch[i].switchY == parseInt(p.y/onthis.tilesize))) { 
            iffailS = new PVector(onthis.swatch[i].switchX, onthis.swatch[i].switchY);
            iffailB = new PVector(onthis.swatch[i].blockX, onthis.swatch[i].blockY);
            // if it is on the o its gonna change it back through this method
            if (onthis.swatch[i].state == 'n') {
              onthis.swatch[i].state = 'f';
              onthis.tile[parseInt(onthis.swatch[i].switchY)][parseInt(onthis.swatch[i].switchX)] = 's';
              onswitch = false;
              // deals with direction it moves
              switch (onthis.swatch[i].dirmov) {
                // when the moves the thing retuns to the storedposition so between removes it and puts it there
              case 'd':
                onthis.tile[parseInt(onthis.swatch[i].storeY+1)][parseInt(onthis.swatch[i].storeX)] = 'c';
                onthis.tile[parseInt(onthis.swatch[i].storeY)][parseInt(onthis.swatch[i].storeX)] = 'm';
                onthis.swatch[i].blockY = onthis.swatch[i].storeY;
                // A character in the restored cell is pushed one pixel left of it. The 'u' case
                // below does the same, shifting on x rather than y.
                if (onthis.swatch[i].blockY == parseInt(male.p.y/onthis.tilesize) && onthis.swatch[i].blockX == parseInt(male.p.x/onthis.tilesize))
                  male.p.x = (onthis.tilesize*onthis.swatch[i].blockX)-1;
                if (onthis.swatch[i].blockY == parseInt(female.p.y/onthis.tilesize) && onthis.swatch[i].blockX == parseInt(female.p.x/onthis.tilesize))
                  female.p.x = (onthis.tilesize*onthis.swatch[i].blockX)-1;
                break;
              case 'l':
                onthis.tile[parseInt(onthis.swatch[i].storeY)][parseInt(onthis.swatch[i].storeX-1)] = 'c';
                onthis.tile[parseInt(onthis.swatch[i].storeY)][parseInt(onthis.swatch[i].storeX)] = 'm';
                onthis.swatch[i].blockX = onthis.swatch[i].storeX;
                if (onthis.swatch[i].blockX == parseInt(male.p.x/onthis.tilesize) && 
                  onthis.swatch[i].blockY == parseInt(male.p.y/onthis.tilesize))
                  male.p.x = (onthis.tilesize*onthis.swatch[i].blockX)-1;
                if (onthis.swatch[i].blockX == parseInt(female.p.x/onthis.tilesize) && 
                  onthis.swatch[i].blockY == parseInt(female.p.y/onthis.tilesize))
                  female.p.x = (onthis.tilesize*onthis.swatch[i].blockX)-1;
                break;
              case 'r':
                // The block returns one cell left, to its origin, and a character there is pushed
                // one pixel past that cell's right edge.
                onthis.tile[parseInt(onthis.swatch[i].storeY)][parseInt(onthis.swatch[i].storeX+1)] = 'c';
                onthis.tile[parseInt(onthis.swatch[i].storeY)][parseInt(onthis.swatch[i].storeX)] = 'm';
                onthis.swatch[i].blockX = onthis.swatch[i].storeX;
                if (onthis.swatch[i].blockX == parseInt(male.p.x/onthis.tilesize) && 
                  onthis.swatch[i].blockY == parseInt(male.p.y/onthis.tilesize))
                  male.p.x = (onthis.tilesize*(onthis.swatch[i].blockX+1))+1;
                if (onthis.swatch[i].blockX == parseInt(female.p.x/onthis.tilesize) && 
                  onthis.swatch[i].blockY == parseInt(female.p.y/onthis.tilesize))
                  female.p.x = (onthis.tilesize*(onthis.swatch[i].blockX+1))+1;
                break;
              case 'u':
                onthis.tile[parseInt(onthis.swatch[i].storeY-1)][parseInt(onthis.swatch[i].storeX)] = 'c';
                onthis.tile[parseInt(onthis.swatch[i].storeY)][parseInt(onthis.swatch[i].storeX)] = 'm';
                onthis.swatch[i].blockY = onthis.swatch[i].storeY;
                if (onthis.swatch[i].blockY == parseInt(male.p.y/onthis.tilesize) && onthis.swatch[i].blockX == parseInt(male.p.x/onthis.tilesize))
                  male.p.x = (onthis.tilesize*onthis.swatch[i].blockX)-1;
                if (onthis.swatch[i].blockY == parseInt(female.p.y/onthis.tilesize) && onthis.swatch[i].blockX == parseInt(female.p.x/onthis.tilesize))
                  female.p.x = (onthis.tilesize*onthis.swatch[i].blockX)-1;
                break;
              }
            }
          }
        }
      }
    }
    else 
      checksup = false; 
    // jum is reset to 'n', so holding W does not jump again on landing. If nothing blocks it, the
    // upward speed falls by 1 each frame from 10, a rise of 10 + 9 + ... + 1 = 55 pixels.
    if (canjump == 'T' && jum == 'u') {
      v.y = -jumpheight;  
      canjump = 'F';
      jum = 'n';
    }
    movement();    //change position and velocity
    imageMode(CENTER);        //change the imageMode
    // A rising character gets the jump sprite, chosen by the sign of v.x. Otherwise a speed of at
    // least 1 in either direction shows the walk frame and updates facing. Slower motion shows the
    // still sprite for the last facing.
    if (v.y < 0) {
      if (v.x >= 0) 
        image(JR, p.x, p.y);
      else 
      image(JL, p.x, p.y);
    }
    else if (v.x >= 1) {  
      image(R[imgcount], p.x, p.y);
      facing = 'r';
    } else if (v.x <= -1) {  
      image(L[imgcount], p.x, p.y);
      facing = 'l';
    } else {
      if (facing == 'r') 
        image(SR, p.x, p.y);
      if (facing == 'l')
        image(SL, p.x, p.y);
    }
    imageMode(CORNER);
  }    // drawDude()

  /**
   * Adds acceleration to velocity, then moves each axis only if the cell the centre would enter is
   * not 'a' or 'm'. A blocked axis keeps its velocity, so it is tested again next frame.
   */
  public void movement () {
    v.x+= a.x;
    v.y+= a.y;
    //prevent from going too fast
    if (v.x >= 6)  
      v.x = 6;
    if (v.x <= -6) 
      v.x = -6;
    //y movement
    if (onthis.tile[parseInt((p.y+v.y)/onthis.tilesize)][parseInt(p.x/onthis.tilesize)] !=  'a' && 
      onthis.tile[parseInt((p.y+v.y)/onthis.tilesize)][parseInt(p.x/onthis.tilesize)] != 'm') 
      p.y+= v.y;
    //x  
    if (onthis.tile[parseInt(p.y/onthis.tilesize)][parseInt((p.x+v.x)/onthis.tilesize)] !=  'a' && 
      onthis.tile[parseInt(p.y/onthis.tilesize)][parseInt((p.x+v.x)/onthis.tilesize)] != 'm') 
      p.x+= v.x;
  }
}

/**
 * D and A set the walk direction and W asks for a jump. Space swaps which character is controlled.
 * X prints both characters' tile column and row.
 */
public void keyPressed() {
  if ((key == 'd') || (key == 'D'))    
    mov = 'r';
  if ((key == 'a') || (key == 'A'))    
    mov = 'l';
  if ((key == 'w') || (key == 'W'))    
    jum = 'u';
  if (key == ' ') {
    if (gen == 'm') 
      gen = 'f';
    else 
    gen = 'm';
  }
  if (key == 'x') {
    println("male  "+parseInt(male.p.x/level1.tilesize)+" "+parseInt(male.p.y/level1.tilesize)+"      female  "+
      parseInt(female.p.x/level1.tilesize)+" "+parseInt(female.p.y/level1.tilesize));
  }
}

/**
 * Releasing either A or D stops walking, even if the other key is still held. Releasing S arms the
 * switch check for the next frame.
 */
public void keyReleased() {
  if ((key == 'w') || (key == 'W'))    
    jum = 'n';
  if ((key == 'a') || (key == 'A'))    
    mov = 'n';
  if ((key == 'd') || (key == 'D'))    
    mov = 'n';
  if ((key == 's') || (key == 'S'))    
    checksup = true;
}
/**
 * One level. tile is indexed [row][column], and each cell is 40 pixels square at pixel (column *
 * 40, row * 40).
 */
class level {
  int tilesize = 40;
  int tileno;
  /**
   * Despite the name, x holds the row count and y the column count, and drawlevel loops over them
   * in that order.
   */
  PVector RowCol;
  char type, what;
  PImage sprite;
  float x, y;
  float[] _x = {
  };
  float[] _y = {
  };
  int numswitch;
  switchandblock[] swatch = {
  };
  char[][] tile;
  //this thingo is passed the name of the XML file
  public void setlevel (PApplet thisApplet, String lvlfile) {
    // Expects a 'level' element whose 'row' children hold comma-separated cells, of which only the
    // first char of each is kept. It also expects a 'switchCo' element whose 'switches' children
    // carry the switch attributes. The row length is taken from the first row, so every row must
    // have that many cells.
    XMLElement doc = new XMLElement(thisApplet, lvlfile);
    XMLElement[] rowL = doc.getChild("level").getChildren("row");
    String[] LvlChar = split(rowL[0].getContent(), ",");
    tile = new char[rowL.length][LvlChar.length];
    // this reads the informtion to create the level
    for (int k = 0; k < rowL.length; k++) {
      LvlChar = split(rowL[k].getContent(), ",");
      for (int l = 0; l < LvlChar.length; l++) 
        tile[k][l] = LvlChar[l].charAt(0);
    }
    // The column count comes from the last row that was parsed.
    RowCol = new PVector(rowL.length, LvlChar.length);
    //switches etc
    //for all the cordrnantes like switch etc
    XMLElement[] switchC = doc.getChild("switchCo").getChildren("switches");
    // Values are parsed into parallel arrays and then copied into one switchandblock per element.
    int[] colr = new int[switchC.length];
    int[] colg = new int[switchC.length];
    int[] colb = new int[switchC.length];
    float[] switchx = new float[switchC.length];
    float[] switchy = new float[switchC.length];
    float[] blockx = new float[switchC.length];
    float[] blocky = new float[switchC.length];
    char[] dirmov = new char[switchC.length];
    numswitch = switchC.length;
    swatch = new switchandblock[numswitch];
    //loops putting them into an array
    for (int k=0; k<switchC.length; k++) {
      colr[k] = parseInt(switchC[k].getStringAttribute("colr"));
      colg[k] = parseInt(switchC[k].getStringAttribute("colg"));
      colb[k] = parseInt(switchC[k].getStringAttribute("colb"));
      // Coordinates are in tile units; they are parsed as ints and stored as floats.
      switchx[k] = parseInt(switchC[k].getStringAttribute("switchx"));
      switchy[k] = parseInt(switchC[k].getStringAttribute("switchy"));
      blockx[k] = parseInt(switchC[k].getStringAttribute("blockx"));
      blocky[k] = parseInt(switchC[k].getStringAttribute("blocky"));
      // Only the first char of dirmov is kept, and 'd', 'l', 'r' and 'u' are the four directions
      // the switch code handles.
      dirmov[k] = switchC[k].getStringAttribute("dirmov").charAt(0);
      // puts the larger segment into a class
      swatch[k] = new switchandblock();
      swatch[k].setSB(colr[k], colg[k], colb[k], switchx[k], switchy[k], blockx[k], blocky[k], dirmov[k]);
    }
  }
  // draws the level  
  public void drawlevel() {
    // These locals shadow the fields x and y and walk a pixel cursor across each row. Only 'a' and
    // 'e' get tile images, and switches and blocks are drawn on top from their own coordinates.
    float x = 0, y =0;
    for (int k = 0; k < RowCol.x; k++) {
      for (int l = 0; l < RowCol.y; l++) {
        switch(tile[k][l]) {
        // Wall
        case 'a':
          image(a, x, y);
          break;
          // door
        case 'e':
          image(door, x, y);
          break;
        }
        x+=tilesize;
      }    
      y+=tilesize;
      x = 0;
    }
    for (int k = 0; k<numswitch; k++)
      swatch[k].drawSB();
  }
  // draws the s or up and the block its moves
  // putting these together keeps them as an associate unit
  class switchandblock {
    /**
     * Tile coordinates of the switch and its block. storeX and storeY keep the block's starting
     * cell, which the toggle code uses to place it.
     */
    float switchX, switchY, blockX, blockY, storeX, storeY;
    int sbcolr, sbcolg, sbcolb;
    char dirmov, state; //direction of movement
    
    /**
     * Leaves the grid untouched, so the XML must already have 's' at the switch cell for the
     * switch code to fire.
     */
    public void setSB(int colr, int colg, int colb, float switchx, float switchy, float blockx, float blocky, char dirmov) {
      sbcolr = colr;
      sbcolg = colg;
      sbcolb = colb;
      switchX = switchx;
      switchY = switchy;
      blockX = blockx;
      blockY = blocky;
      this.dirmov = dirmov;
      state = 'f';
      storeX = blockX;
      storeY = blockY;
    }  
    /**
     * Tints both images with the switch's colour so each switch can be matched to its block.
     * noTint afterwards keeps the later images untinted.
     */
    public void drawSB() {
      tint(sbcolr, sbcolg, sbcolb);
      switch (state) {
      case 'f':
        image(s, switchX*level1.tilesize, switchY*level1.tilesize);
        break;
      case 'n':
        image(sup, switchX*level1.tilesize, switchY*level1.tilesize);
        break;
      }
      switch (dirmov) {
      case 'd':
        image(md, blockX*level1.tilesize, blockY*level1.tilesize);
        break;
      case 'l':
        image(ml, blockX*level1.tilesize, blockY*level1.tilesize);
        break;
      case 'r':
        image(mr, blockX*level1.tilesize, blockY*level1.tilesize);
        break;
      case 'u':
        image(mu, blockX*level1.tilesize, blockY*level1.tilesize);
        break;
      }
      noTint();
    }
  }
}
/**
 * Checks whether each character's centre lies within the other's width, and between the other's
 * top (p.y - 40) and 20 pixels below it. If so, the character stands on the other's head. For
 * example, with the female at y 380, the male is set to 340, which puts his feet at 360, her top
 * edge.
 */
public void headcheck() {
  if ((male.p.x >= female.p.x-(female.s.x/2)) && (male.p.x <= female.p.x+(female.s.x/2)) && 
    (male.p.y  >= female.p.y-(female.s.y)) && (male.p.y <= female.p.y-(female.s.y/2))) {
    male.v.y = 0;
    male.a.y = 0;
    male.p.x = male.storepos.x;
    male.p.y = female.p.y-female.s.y;
    male.canjump = 'T';
  }
  if ((female.p.x >= male.p.x-(male.s.x/2)) && (female.p.x <= male.p.x+(male.s.x/2)) && 
    (female.p.y  >= male.p.y-(male.s.y)) && (female.p.y <= male.p.y-(male.s.y/2))) {
    female.v.y = 0;
    female.a.y = 0;
    female.p.x = female.storepos.x;
    female.p.y = male.p.y-male.s.y;
    female.canjump = 'T';
  }
}

/**
 * Starts the sketch by class name through PApplet.main.
 */
public static void main(String[] args) {
  PApplet.main(new String[]{"--bgcolor=#F0F0F0", "DateOutpointHopfullyLast"});
}
}
