/*
 * Exercises SaSaSa through the calls the BApplet base makes. A fresh sketch runs setup() before
 * each test. Helpers then step frame() directly and set mouseX, mouseY and mousePressed by hand.
 * Tools are picked through the sketch's own checkbox group, and scrollbars are moved by
 * dispatching AdjustmentEvents. Each test paints pixels or places figures, runs a number of
 * frames, and then counts colours in rectangles of pixels (indexed y*W+x) or reads the humans,
 * trees_count and holds fields.
 */
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives SaSaSa as the program joins it: setup(), then loop() frames with the mouse fields the
 * stand-in's listeners keep, the real checkboxes and the real scrollbars.
 */
public class SaSaSaTest {
  SaSaSa s;
  /**
   * Must equal the width given to size(), since every pixel index below is y*W+x; the start test
   * checks that it is 500.
   */
  int W = 500;

  /**
   * A new sketch for every test, so pixels, slider settings and figures never carry over from one
   * test to the next.
   */
  @Before public void start(){ s = new SaSaSa(); s.setup(); }

  void frames(int n){
    for(int i=0; i<n; i++){ s.frame(); }
  }
  void select(String tool){
    // Matches a checkbox by its label text; a label that matches none leaves the current selection
    // unchanged.
    for(Checkbox c : s.pen_color_checkboxs){
      if(c.getLabel().equals(tool)){ s.pen_color_checkbox_group.setSelectedCheckbox(c); }
    }
    // Runs one frame with the new selection before the test touches the mouse.
    frames(1);
  }
  /**
   * The control panel is the component that setup() put in the South slot; the cast throws if the
   * sketch's layout is not a BorderLayout.
   */
  Container panel(){ return (Container)((BorderLayout)s.getLayout()).getLayoutComponent("South"); }
  <T> List<T> parts(Class<T> type){
    List<T> found = new ArrayList<>();
    // Results keep getComponents order, which is the order setup() added them, and the indices
    // given to slide depend on that order.
    for(Component c : panel().getComponents()){ if(type.isInstance(c)){ found.add(type.cast(c)); } }
    return found;
  }
  // 0 TIME-SPEED, 1 PEN-SIZE, 2 ZOMBIE
  void slide(int i, int value){
    Scrollbar bar = parts(Scrollbar.class).get(i);
    // Setting the value alone sends no AdjustmentEvent in AWT, so the event is dispatched by hand
    // to run the sketch's handler, which updates both the setting and its label.
    bar.setValue(value);
    bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
  }
  String label(String prefix){
    // Returns the first label whose text starts with the prefix, or null, so an assertEquals on
    // the result fails showing the expected text.
    for(Label l : parts(Label.class)){ if(l.getText().startsWith(prefix)){ return l.getText(); } }
    return null;
  }
  /**
   * Each mouse step runs exactly one frame, and frame() copies mouseX and mouseY into pmouseX and
   * pmouseY after loop(). In stamp, only the press frame sees mousePressed true.
   */
  void move(int x, int y){ s.mouseX = x; s.mouseY = y; frames(1); }
  void press(){ s.mousePressed = true; frames(1); }
  void release(){ s.mousePressed = false; frames(1); }
  void stamp(int x, int y){ move(x, y); press(); release(); }

  /**
   * Row-major with width W: the point (3, 2) is index 2*500+3 = 1003.
   */
  int at(int x, int y){ return s.pixels[y*W+x]; }
  void rect(int x0, int y0, int x1, int y1, int col){
    for(int y=y0; y<=y1; y++){ for(int x=x0; x<=x1; x++){ s.pixels[y*W+x] = col; } }
  }
  // walls on both sides from top down to a floor at row bottom
  void box(int x0, int x1, int top, int bottom){
    // The walls sit one column outside x0 and x1, so columns x0..x1 stay free. The floor spans
    // both walls. For example, box(50,59,270,300) leaves ten free columns over a floor at row 300.
    rect(x0-1, top, x0-1, bottom, s.WALL_COLOR);
    rect(x1+1, top, x1+1, bottom, s.WALL_COLOR);
    rect(x0-1, bottom, x1+1, bottom, s.WALL_COLOR);
  }
  // resting water flips between WATER_COLOR and WATER_COLOR-1, so both count as water
  boolean is(int x, int y, int col){ return at(x, y)==col || (col==s.WATER_COLOR && at(x, y)==col-1); }
  int count(int col, int x0, int y0, int x1, int y1){
    int n = 0;
    for(int y=y0; y<=y1; y++){ for(int x=x0; x<=x1; x++){ if(is(x, y, col)){ n++; } } }
    return n;
  }
  /**
   * Covers rows 0 to HEIGHT-1 across the full width, border walls included.
   */
  int count(int col){ return count(col, 0, 0, W-1, s.HEIGHT-1); }
  float meanRow(int col, int x0, int x1){
    float sum = 0; int n = 0;
    // Skips the top and bottom rows; a larger mean means lower on screen. With no matching pixel,
    // n is 0 and the result is NaN, which makes every > and < comparison false.
    for(int y=1; y<s.HEIGHT-1; y++){
      for(int x=x0; x<=x1; x++){ if(is(x, y, col)){ sum += y; n++; } }
    }
    return sum/n;
  }

  // Start
  @Test public void startBuildsTheFieldAndTheControlPanel(){
    assertEquals(500, s.width);
    assertEquals(480, s.height);
    assertEquals(390, s.HEIGHT);
    assertEquals(20, s.frame_delay);
    assertEquals(50, s.humans.length);
    assertEquals(30, s.trees.length);
    assertEquals(13, parts(Checkbox.class).size());
    assertEquals(3, parts(Scrollbar.class).size());
    assertEquals("TIME-SPEED x 1", label("TIME"));
    // The side walls are checked only after a frame has run. Between them, 498*390 = 194220 pixels
    // must be background.
    frames(1);
    for(int y=1; y<s.HEIGHT-1; y++){
      assertEquals(s.WALL_COLOR, at(0, y));
      assertEquals(s.WALL_COLOR, at(W-1, y));
    }
    assertEquals((W-2)*s.HEIGHT, count(s.BACK_COLOR, 1, 0, W-2, s.HEIGHT-1));
  }

  // Pen
  @Test public void penDragsEachMaterialsColourAlongThePath(){
    // TIME-SPEED 0 keeps the field from changing on its own (see timeSpeedZeroFreezesTheField), so
    // the painted line is found exactly where the pen left it.
    slide(0, 0);
    String[] tools = { "GROUND", "FIRE", "WATER", "PLANT", "SAND", "SPOUT", "WAX", "???", "OIL", "SALT" };
    int[] colors = { s.WALL_COLOR, s.FIRE_COLOR, s.WATER_COLOR, s.PLANT_COLOR, s.SAND_COLOR,
                     s.SPOUT_COLOR, s.CERA_COLOR, s.UNIDENT_COLOR, s.OIL_COLOR, s.SALT_COLOR };
    for(int i=0; i<tools.length; i++){
      // Rows 20, 50, …, 290 give each material its own row, all above HEIGHT.
      int y = 20 + i*30;
      select(tools[i]);
      move(100, y);
      press();
      move(200, y);
      // Trace: move(100) leaves pmouseX at 100; the press frame draws at 100; move(200) runs a
      // pressed frame with pmouseX 100 and mouseX 200, so the whole span 100..199 is checked.
      for(int x=100; x<200; x++){ assertEquals(tools[i], colors[i], at(x, y)); }
      release();
    }
  }

  @Test public void pressBelowTheFieldPaintsNothing(){
    // The copy is taken before any frame has run, so any later difference comes from the press.
    int[] before = s.pixels.clone();
    slide(0, 0);
    // Row HEIGHT+5 = 395 lies below the field.
    move(250, s.HEIGHT+5);
    press();
    assertArrayEquals(before, s.pixels);
  }

  // ERASE
  @Test public void eraseClearsWhatThePenPainted(){
    slide(0, 0);
    select("GROUND");
    stamp(250, 200);
    assertEquals(s.WALL_COLOR, at(250, 200));
    select("ERASE");
    stamp(250, 200);
    assertEquals(s.BACK_COLOR, at(250, 200));
    // Checks a diagonal neighbour too, not only the stamped centre.
    assertEquals(s.BACK_COLOR, at(249, 199));
  }

  // Falling and flowing
  @Test public void materialsFallToTheFloorAndOffTheBottom(){
    int[] colors = { s.SAND_COLOR, s.WATER_COLOR, s.OIL_COLOR, s.SALT_WATER_COLOR, s.SALT_COLOR };
    for(int i=0; i<colors.length; i++){
      // Each material gets a box 40 wide with a ten-pixel column at its middle; for oil (i=2), x0
      // is 140 and the column is at x 160.
      int x0 = 20 + i*60;
      box(x0, x0+39, 200, 300);
      rect(x0+20, 200, x0+20, 209, colors[i]);
    }
    // Ten grains of sand with no box beneath them; the assertion on x ≥ 400 expects all of them to
    // have left the field.
    rect(450, 300, 450, 309, s.SAND_COLOR);
    frames(300);
    for(int i=0; i<colors.length; i++){
      int x0 = 20 + i*60;
      assertEquals(0, count(colors[i], x0, 1, x0+39, 294));
      // All ten pixels must end in rows 295..299, just above the floor at 300, so any pixel lost
      // or doubled changes the count from 10.
      assertEquals(10, count(colors[i], x0, 295, x0+39, 299));
    }
    assertEquals(0, count(s.SAND_COLOR, 400, 0, W-2, s.HEIGHT-1));
  }

  @Test public void heavyLiquidsSinkAndOilFloats(){
    // Sand and salt water start above water and oil starts below it, each pair in a box ten wide;
    // after 1000 frames the mean rows must have swapped.
    box(50, 59, 270, 300);
    rect(50, 290, 59, 299, s.WATER_COLOR);
    rect(50, 287, 59, 289, s.SAND_COLOR);
    box(150, 159, 270, 300);
    rect(150, 290, 159, 299, s.WATER_COLOR);
    rect(150, 287, 159, 289, s.SALT_WATER_COLOR);
    box(250, 259, 270, 300);
    rect(250, 287, 259, 296, s.WATER_COLOR);
    rect(250, 297, 259, 299, s.OIL_COLOR);
    frames(1000);
    assertTrue(meanRow(s.SAND_COLOR, 50, 59) > meanRow(s.WATER_COLOR, 50, 59));
    assertTrue(meanRow(s.SALT_WATER_COLOR, 150, 159) > meanRow(s.WATER_COLOR, 150, 159));
    assertTrue(meanRow(s.OIL_COLOR, 250, 259) < meanRow(s.WATER_COLOR, 250, 259));
  }

  // Burning
  @Test public void fireBurnsPlantOilTreesAndMeltsWaxThenDiesOut(){
    // A floor across the whole field at row 300 for the burning materials to rest on.
    rect(1, 300, W-2, 300, s.WALL_COLOR);
    rect(20, 280, 39, 299, s.PLANT_COLOR);
    s.pixels[279*W+30] = s.FIRE_COLOR;
    box(80, 99, 290, 300);
    rect(80, 299, 99, 299, s.OIL_COLOR);
    rect(80, 298, 99, 298, s.FIRE_COLOR);
    rect(140, 295, 169, 299, s.TREE_COLOR);
    rect(140, 294, 169, 294, s.FIRE_COLOR);
    rect(300, 250, 302, 252, s.CERA_COLOR);
    rect(300, 253, 302, 253, s.FIRE_COLOR);
    frames(2000);
    assertEquals(0, count(s.PLANT_COLOR));
    assertTrue(count(s.OIL_COLOR) < 10);
    assertEquals(0, count(s.TREE_COLOR));
    assertEquals(0, count(0xFF887777));
    assertEquals(0, count(s.CERA_COLOR, 300, 250, 302, 252));
    // The melted wax must turn up somewhere near the floor, in x 280..320 and rows 290..299.
    assertTrue(count(s.CERA_COLOR, 280, 290, 320, 299) > 0);
    assertEquals(0, count(s.FIRE_COLOR));
  }

  @Test public void waterPutsOutFireThatWaxKeepsAlight(){
    // Four cells of a wall block are overwritten. The window 249..250 × 199..201 then holds the
    // two wax cells, the fire, the water below it and two wall cells.
    rect(247, 198, 253, 202, s.WALL_COLOR);
    s.pixels[200*W+249] = s.CERA_COLOR;
    s.pixels[199*W+250] = s.CERA_COLOR;
    s.pixels[200*W+250] = s.FIRE_COLOR;
    s.pixels[201*W+250] = s.WATER_COLOR;
    frames(20);
    assertEquals(0, count(s.FIRE_COLOR, 249, 199, 250, 201));
    assertEquals(1, count(s.WATER_COLOR, 249, 199, 250, 201));
  }

  @Test public void smokeRisesAndFades(){
    // One free row of smoke, plus ten smoke cells sealed inside the wall block at 200..211 ×
    // 200..202.
    rect(100, 300, 119, 300, s.SMOKE_COLOR);
    rect(200, 200, 211, 202, s.WALL_COLOR);
    rect(201, 201, 210, 201, s.SMOKE_COLOR);
    frames(8);
    assertEquals(0, count(s.SMOKE_COLOR, 0, 300, W-1, s.HEIGHT-1));
    // The sealed block holds exactly 10 smoke cells, so more than 10 above row 300 means free
    // smoke has risen.
    assertTrue(count(s.SMOKE_COLOR, 0, 0, W-1, 299) > 10);
    frames(600);
    assertEquals(0, count(s.SMOKE_COLOR));
  }

  // Growing and spreading
  @Test public void plantTurnsTouchingWaterIntoPlant(){
    box(50, 59, 280, 300);
    rect(50, 290, 59, 299, s.WATER_COLOR);
    // One plant cell at the bottom middle of 100 water cells; afterwards all 100 cells of the box
    // are plant.
    s.pixels[299*W+55] = s.PLANT_COLOR;
    frames(1500);
    assertEquals(0, count(s.WATER_COLOR, 1, 1, W-2, s.HEIGHT-2));
    assertEquals(100, count(s.PLANT_COLOR, 50, 280, 59, 299));
  }

  @Test public void spoutSpraysWaterAndSandCloggesIt(){
    s.pixels[200*W+100] = s.SPOUT_COLOR;
    rect(299, 199, 301, 201, s.WALL_COLOR);
    s.pixels[199*W+300] = s.SAND_COLOR;
    // This spout is sealed in a 3×3 wall block with sand directly above it; the free spout at
    // (100, 200) is the control.
    s.pixels[200*W+300] = s.SPOUT_COLOR;
    frames(300);
    assertEquals(s.SPOUT_COLOR, at(100, 200));
    assertTrue(count(s.WATER_COLOR, 1, 1, 200, s.HEIGHT-2) > 0);
    assertEquals(s.SAND_COLOR, at(300, 200));
  }

  @Test public void unidentSpreadsIntoAllButPlantThenFades(){
    // A 22×22 plant ring around 20×20 sand, with rows 109 and 110 overwritten, leaves 360 sand
    // cells. The ring alone is 484-400 = 84 cells, the plant count expected at the end.
    rect(100, 100, 121, 121, s.PLANT_COLOR);
    rect(101, 101, 120, 120, s.SAND_COLOR);
    rect(101, 110, 120, 110, s.WALL_COLOR);
    rect(101, 109, 120, 109, s.UNIDENT_COLOR);
    frames(1);
    assertTrue(count(s.WALL_COLOR, 101, 110, 120, 110) < 20);
    assertTrue(count(s.SAND_COLOR) < 360);
    frames(800);
    assertEquals(84, count(s.PLANT_COLOR));
    assertEquals(0, count(s.UNIDENT_COLOR) + count(0xFFFF0000));
  }

  @Test public void saltTouchingWaterMakesSaltWater(){
    box(50, 59, 280, 300);
    rect(50, 290, 59, 299, s.WATER_COLOR);
    // The water count covers only the box, while the salt and salt-water counts cover the whole
    // field.
    rect(52, 285, 54, 285, s.SALT_COLOR);
    frames(200);
    assertEquals(0, count(s.SALT_COLOR));
    assertEquals(3, count(s.SALT_WATER_COLOR));
    assertEquals(97, count(s.WATER_COLOR, 50, 280, 59, 299));
  }

  // SEED
  @Test public void oneClickDropsOneSeedThatGrowsATreeOnGround(){
    rect(1, 300, W-2, 300, s.WALL_COLOR);
    select("SEED");
    move(250, 200);
    press();
    // The button stays down for four frames, yet exactly one seed must appear.
    frames(3);
    assertEquals(1, count(s.SEED_COLOR));
    release();
    int started = 0;
    // Keeps the highest trees_count seen, so a tree that starts and ends within the 1500 frames
    // still counts.
    for(int i=0; i<1500; i++){ frames(1); started = Math.max(started, s.trees_count); }
    assertEquals(1, started);
    assertEquals(0, count(s.SEED_COLOR));
    assertTrue(count(s.TREE_COLOR, 1, 1, W-2, 299) > 0);
    assertTrue(count(s.PLANT2_COLOR) > 0);
    assertTrue(count(s.POLLEN_COLOR) > 0);
  }

  @Test public void theThirtyFirstSeedStartsNoTree(){
    rect(1, 300, W-2, 300, s.WALL_COLOR);
    // Seeds at x = 10, 25, …, 460, resting on the floor at row 300; one more seed than
    // trees.length (30).
    for(int i=0; i<31; i++){ s.pixels[299*W+10+i*15] = s.SEED_COLOR; }
    frames(1);
    assertEquals(30, s.trees_count);
    assertEquals(0, count(s.SEED_COLOR));
  }

  // ZOMBIE
  void place(SaSaSa.Human h, float x, float y){ h.trans(s.new Vec(x-h.pts[0].pos.x, y-h.pts[0].pos.y)); }
  /**
   * Largest y of any point, which is the point lowest on screen; it starts at 0.
   */
  float lowest(SaSaSa.Human h){
    float y = 0;
    for(SaSaSa.MassPoint p : h.pts){ y = Math.max(y, p.pos.y); }
    return y;
  }
  float meanX(SaSaSa.Human h){
    float x = 0;
    for(SaSaSa.MassPoint p : h.pts){ x += p.pos.x; }
    return x/h.pts.length;
  }

  @Test public void zombieSliderSetsHowManyFiguresFallAndWalk(){
    // Only humans 0..2 are active; the head height of humans[3] is kept and must not change in
    // 1250 frames.
    slide(2, 3);
    assertEquals("ZOMBIE x 3", label("ZOMBIE"));
    float still = s.humans[3].pts[0].pos.y;
    for(int i=0; i<3; i++){ place(s.humans[i], 100+i*120, 300); }
    frames(250);
    float[] xs = new float[3];
    for(int i=0; i<3; i++){
      // Each lowest point must be below row HEIGHT-20 = 370.
      assertTrue(lowest(s.humans[i]) > s.HEIGHT-20);
      xs[i] = meanX(s.humans[i]);
    }
    assertTrue(count(s.HUMAN_COLOR) + count(s.HUMAN2_COLOR) > 0);
    frames(1000);
    float walked = 0;
    for(int i=0; i<3; i++){ walked += Math.abs(meanX(s.humans[i]) - xs[i]); }
    // The horizontal drift of the three figures, summed, must exceed 60.
    assertTrue(walked > 60);
    assertEquals(still, s.humans[3].pts[0].pos.y, 0);
  }

  @Test public void figuresPushEachOtherApart(){
    slide(2, 2);
    place(s.humans[0], 250, 300);
    place(s.humans[1], 250, 300);
    frames(300);
    assertTrue(s.humans[0].pts[0].pos.distance(s.humans[1].pts[0].pos) > 50);
  }

  @Test public void figuresBurnInFireAndRespawn(){
    slide(2, 1);
    place(s.humans[0], 250, 320);
    SaSaSa.MassPoint[] body = s.humans[0].pts;
    // Fire is refilled each frame because it dies out. The loop stops once pts is a new array,
    // which is how a respawn shows, or after 100 frames.
    for(int i=0; i<100 && s.humans[0].pts==body; i++){
      rect(200, 280, 300, s.HEIGHT-2, s.FIRE_COLOR);
      frames(1);
    }
    assertNotSame(body, s.humans[0].pts);
  }

  // HAND
  @Test public void handGrabsDragsAndThrowsFigures(){
    slide(2, 1);
    place(s.humans[0], 250, 300);
    frames(150);
    select("HAND");
    SaSaSa.MassPoint head = s.humans[0].pts[0];
    // Grabs 3 pixels right of the head, not on it.
    move((int)head.pos.x+3, (int)head.pos.y);
    press();
    assertSame(head, s.holds[0]);
    for(int i=0; i<5; i++){
      move(s.mouseX, s.mouseY-20);
      // The held head follows mouseY exactly on every frame.
      assertEquals(s.mouseY, head.pos.y, 0);
    }
    release();
    assertNull(s.holds[0]);
    frames(8);
    // Five moves of 20 lift the head 100 pixels; eight frames after release the figure must still
    // be more than 50 above the bottom.
    assertTrue(lowest(s.humans[0]) < s.HEIGHT-50);
  }

  @Test public void handHoldsAtMostTwentyPoints(){
    slide(2, 25);
    select("HAND");
    move(250, 200);
    // All 25 figures sit under the cursor at once.
    for(int i=0; i<25; i++){ place(s.humans[i], 250, 200); }
    press();
    Set<SaSaSa.MassPoint> held = new HashSet<>(Arrays.asList(s.holds));
    assertFalse(held.contains(null));
    // Every slot is filled and 20 distinct points are held, although more figures are in reach.
    assertEquals(20, held.size());
  }

  // TIME-SPEED
  @Test public void timeSpeedSetsStepsPerFrame(){
    slide(0, 5);
    assertEquals("TIME-SPEED x 5", label("TIME"));
    s.pixels[100*W+250] = s.SAND_COLOR;
    // At speed 5 these 10 frames give the grain room to fall past row 120 while staying on the
    // field.
    frames(10);
    assertEquals(1, count(s.SAND_COLOR));
    assertEquals(0, count(s.SAND_COLOR, 0, 0, W-1, 120));
  }

  @Test public void timeSpeedZeroFreezesTheField(){
    slide(0, 0);
    rect(100, 100, 120, 120, s.SAND_COLOR);
    rect(200, 100, 220, 120, s.WATER_COLOR);
    rect(300, 100, 320, 120, s.FIRE_COLOR);
    s.pixels[200*W+400] = s.SPOUT_COLOR;
    // Copied after painting, so the 20 frames must leave sand, water, fire and the spout
    // untouched.
    int[] before = s.pixels.clone();
    frames(20);
    assertArrayEquals(before, s.pixels);
  }

  // PEN-SIZE
  @Test public void penSizeSetsTheDiameter(){
    slide(0, 0);
    slide(1, 9);
    assertEquals("PEN-SIZE x 9", label("PEN"));
    select("GROUND");
    stamp(250, 200);
    // The painted span must reach x 241 and 258 but stop short of 237 and 262.
    assertEquals(s.WALL_COLOR, at(241, 200));
    assertEquals(s.WALL_COLOR, at(258, 200));
    assertEquals(s.BACK_COLOR, at(237, 200));
    assertEquals(s.BACK_COLOR, at(262, 200));
  }

  // Right mouse button
  @Test public void rightButtonPrintsEe(){
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // System.out is swapped so the sketch's print can be captured. The finally block restores it
    // even if dispatch throws.
    System.setOut(new PrintStream(printed));
    try{
      // dispatchEvent runs the sketch's listeners on this thread. The left press alone must print
      // nothing and the right press must print "ee".
      s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 250, 200, 1, false, MouseEvent.BUTTON1));
      s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 250, 200, 1, false, MouseEvent.BUTTON3));
    }
    finally{ System.setOut(out); }
    assertEquals("ee", printed.toString());
  }
}
