/*
 * Runs a falling-sand toy in which each pixel of the top WIDTH by HEIGHT area holds a material
 * that is known only by its colour, with AWT checkboxes and scrollbars below it for choosing the
 * pen and the speeds. Each loop call reads the mouse, runs time_speed simulation steps and then
 * applies the pen. In each step pset scans the field from the bottom up and rewrites cells from
 * their own colour and their neighbours' colours; then the border is reset, the active humans
 * collide and move, and the trees grow. Vec, MassPoint and MassPointLink form a Verlet
 * point-and-spring model that Human, Ball and Line build on. setup must run before loop, because
 * it sizes the field and fills the human and tree pools.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class SaSaSa extends BApplet {
  /**
   * Colours are full-alpha ARGB ints used as material ids; being constant finals, they can serve
   * as switch case labels in pset. Some pairs differ only in the lowest bit (CERA and CERA2, HUMAN
   * and HUMAN2, the three SNIG values) so they look the same on screen but are distinct states.
   */
  final int SAND_COLOR = 0xFFEECC80;
  final int WATER_COLOR = 0xFF2020FF;
  final int FIRE_COLOR = 0xFFFF4040;
  final int BACK_COLOR = 0xFF000000;
  final int WALL_COLOR = 0xFFAA8820;
  final int PLANT_COLOR = 0xFF20CC20;
  final int PLANT2_COLOR = 0xFF40CC40;
  final int SMOKE_COLOR = 0xFF707070;
  final int SPOUT_COLOR = 0xFF70A0FF;
  final int CERA_COLOR = 0xFFEEDDCC;
  final int CERA2_COLOR = 0xFFEEDDCD;
  final int UNIDENT_COLOR = 0xFFFF00FF;
  final int OIL_COLOR = 0xFF804040;

  final int SALT_WATER_COLOR = 0xFF4080FF;

  final int TREE_COLOR = 0xFFDD7060;
  final int SEED_COLOR = 0xFFFF70AA;
  final int POLLEN_COLOR = 0xFFFFFF40;

  final int SALT_COLOR = 0xFFFFFFFF;

  final int SNIG_COLOR = 0xFFFFEE90;
  final int SNIG2_COLOR = 0xFFFFEE91;
  final int SNIG3_COLOR = 0xFFFFEE92;

  final int HUMAN_COLOR = 0xFFCCCCCC;
  final int HUMAN2_COLOR = 0xFFCCCCCB;

  final int THUNDER_COLOR = 0xFFFFFF00;

  /**
   * WIDTH and HEIGHT stay 0 until setup. WH's initializer runs while both are still 0, so setup
   * must recompute WH after setting them.
   */
  int WIDTH = 0;
  int HEIGHT = 0;
  int WH = (WIDTH * HEIGHT);

  /**
   * Index i matches checkbox i in pen_color_checkboxs. Indices 11 (HAND) and 12 (SEED) are handled
   * separately in loop, so their entries here are never stamped with drawLine.
   */
  int[] pen_color = new int[]{ WALL_COLOR, FIRE_COLOR, WATER_COLOR, PLANT_COLOR, 
                               SAND_COLOR, SPOUT_COLOR, CERA_COLOR, UNIDENT_COLOR, OIL_COLOR, BACK_COLOR, 
                                   SALT_COLOR, HUMAN_COLOR, SEED_COLOR };

  /**
   * Overwritten at the end of each loop call from whichever checkbox is selected.
   */
  int pen_num = 3;
  int pen_size = 2;
  /**
   * 0 pauses the simulation; the pen still draws because the pen code sits outside the step loop.
   */
  int time_speed = 1;
  /**
   * Number of humans, counted from index 0, that collide and update each step.
   */
  int zombie_num = 0;
  int snig_state = 0;

  Human[] humans;

  /**
   * Mass points grabbed with the HAND pen, filled from index 0; the first null ends the list.
   */
  MassPoint[] holds;

  Tree[] trees;
  /**
   * Active trees occupy indices 0 to trees_count-1; the Tree objects beyond them are idle and
   * reused.
   */
  int trees_count = 0;

  CheckboxGroup pen_color_checkbox_group = new CheckboxGroup();
  /**
   * The order must match pen_color, since loop sets pen_num to the index of the selected box.
   */
  Checkbox[] pen_color_checkboxs = new Checkbox[]{
    new Checkbox("GROUND", pen_color_checkbox_group, true),
    new Checkbox("FIRE", pen_color_checkbox_group, false),
    new Checkbox("WATER", pen_color_checkbox_group, false),
    new Checkbox("PLANT", pen_color_checkbox_group, false),
    new Checkbox("SAND", pen_color_checkbox_group, true),
    new Checkbox("SPOUT", pen_color_checkbox_group, false),
    new Checkbox("WAX", pen_color_checkbox_group, false),
    new Checkbox("???", pen_color_checkbox_group, false),
    new Checkbox("OIL", pen_color_checkbox_group, false),
    new Checkbox("ERASE", pen_color_checkbox_group, false),
    new Checkbox("SALT", pen_color_checkbox_group, false),
    new Checkbox("HAND", pen_color_checkbox_group, false),
    new Checkbox("SEED", pen_color_checkbox_group, false) };

  Label time_speed_label;
  Label zombie_num_label;
  Label pen_size_label;

  /**
   * Does nothing when the pool is full, so seeds landing then are simply erased by pset without a
   * tree.
   */
  void addTree(int x, int y){
    if( trees_count>=trees.length ){ return; }
    trees[trees_count].start(x, y);
    trees_count++;
  }
  /**
   * Removes in constant time by swapping the finished tree with the last active one, which does
   * not keep the trees in order. When i is already the last one, shrinking the count is enough.
   */
  void eraseTree(int i){
    if( trees_count-1==i ){ trees_count--; return; }
    trees_count--;
    Tree tmp = trees[trees_count];
    trees[trees_count] = trees[i];
    trees[i] = tmp;
  }
  /**
   * Returns after the first finished tree, so at most one tree is removed per call, and the tree
   * swapped into slot i and any after it are not updated until the next call.
   */
  void updateTree(){
    for(int i=0;i<trees_count;i++){
      if( trees[i].update()==false ){ eraseTree(i); return; }
    }
  }

  /**
   * Touches only the first WH entries, the simulation area above the control panel.
   */
  void fillScreen(int col){
    for(int i=0; i<WH; i++){
      pixels[i] = col;
    }
  }

  void setup(){
    size(500, 480);

    addMouseListener(new ML());

    WIDTH = width;
    // The bottom 90 rows are left out of the field; the control panel is placed at "South" below
    // it.
    HEIGHT = height-90;
    WH = (WIDTH * HEIGHT);

    colorMode(RGB, 255.0f, 255.0f, 255.0f);

    fillScreen(BACK_COLOR);

    textFont(loadFont("RotisSanSer-Bold.vlw.gz"), 20);
    framerate(50.0f);

    // All 50 figures are built once; the zombie scrollbar only changes how many of them loop uses.
    humans = new Human[50];
    for(int i=0; i < humans.length; i++){
      humans[i] = new Human();
    }

    // Entries start null and are set only while the HAND pen holds something.
    holds = new MassPoint[20];

    trees = new Tree[30];
    for(int i=0; i < trees.length; i++){
      trees[i] = new Tree();
    }
    trees_count = 0;

    setLayout(new BorderLayout());

    GridBagLayout gb = new GridBagLayout();
    Panel p = new Panel(gb);
    p.setBackground(new Color(0xFF, 0xFF, 0xFF));

    add(p, "South");

    GridBagConstraints c = new GridBagConstraints();

    // gridx = i/4 and gridy = i%4 stack the boxes four per column: the 13 boxes fill columns 0 to
    // 2 fully, and box 12 sits alone at the top of column 3.
    for(int i = 0; i < pen_color_checkboxs.length; i++){
      c.gridx = i/4;
      c.gridy = i%4;
      c.weightx = 0;
      gb.setConstraints(pen_color_checkboxs[i], c);
      p.add(pen_color_checkboxs[i]);
    }

    // plx is the last checkbox column. blank0's very large weightx takes up the spare width, so
    // the labels and scrollbars stay at the right edge.
    int plx = 3;

    Label blank0 = new Label("");
    c.gridx = plx+1; c.gridy = 0; c.weightx = 10000;
    gb.setConstraints(blank0, c);
    p.add(blank0);

    time_speed_label = new Label("TIME-SPEED x 1");
    c.gridx = plx+2; c.gridy = 0; c.weightx = 1;
    gb.setConstraints(time_speed_label, c);
    p.add(time_speed_label);

    // An AWT Scrollbar reaches at most maximum minus visible, so this one gives 0 to 5.
    Scrollbar s0 = new Scrollbar(Scrollbar.HORIZONTAL, 1, 1, 0, 6);
    c.gridx = plx+3; c.gridy = 0; c.weightx = 0;
    gb.setConstraints(s0, c);
    p.add(s0);

    s0.addAdjustmentListener(new TimeSpeedAdjustmentListener());


    pen_size_label = new Label("PEN-SIZE x   1");
    c.gridx = plx+2; c.gridy = 1; c.weightx = 1;
    gb.setConstraints(pen_size_label, c);
    p.add(pen_size_label);

    // Gives values 1 to 19, which PenSizeAdjustmentListener turns into a diameter.
    Scrollbar s1 = new Scrollbar(Scrollbar.HORIZONTAL, 1, 1, 1, 20);
    c.gridx = plx+3; c.gridy = 1; c.weightx = 0;
    gb.setConstraints(s1, c);
    p.add(s1);

    s1.addAdjustmentListener(new PenSizeAdjustmentListener());

    zombie_num_label = new Label("ZOMBIE x  0");
    c.gridx = plx+2; c.gridy = 2; c.weightx = 1;
    gb.setConstraints(zombie_num_label, c);
    p.add(zombie_num_label);

    // Gives values 0 to 49, which stays within the 50 figures in humans.
    Scrollbar s2 = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 50);
    c.gridx = plx+3; c.gridy = 2; c.weightx = 0;
    gb.setConstraints(s2, c);
    p.add(s2);

    s2.addAdjustmentListener(new ZombieNumAdjustmentListener());

  }

  /**
   * The previous and current button states; comparing them detects the press and release edges.
   */
  boolean pmousePressed = false;
  boolean nmousePressed = false;
  Vec mouse_pos = new Vec(0, 0);

  void loop(){

    // Snapshots the mouse once per frame, so every sub-step and the pen code see the same values.
    pmousePressed = nmousePressed;
    nmousePressed = mousePressed;
    mouse_pos.x = mouseX;
    mouse_pos.y = mouseY;

    // Runs time_speed simulation steps per displayed frame.
    for(int i=0; i < time_speed; i++){

      // counter&1 alternates even after the int wraps past its maximum, since the low bit keeps
      // flipping.
      counter++;

      // alternate the horizontal scan direction every step
      if( (counter&1) == 0 ){

        // Rows 1 to HEIGHT-2 and columns 1 to WIDTH-2 only, so every neighbour index pset uses
        // (plus or minus WIDTH, plus or minus 1) stays inside the field. Scanning bottom-up means
        // a cell that moves down lands in a row already done and moves only once per step.
        for(int y=HEIGHT-2; y>0 ;y--){
          int Y = y*WIDTH;
          for(int x=1;x<WIDTH-1;x++){
            pset(Y, x, y);
          }
        }
      }
      else{
        for(int y=HEIGHT-2; y>0 ;y--){
          int Y = y*WIDTH;
          for(int x=WIDTH-2;x>0;x--){
            pset(Y, x, y);
          }
        }
      }

      // Anything pushed into the top or bottom row is erased here, and the side columns are
      // restored to wall after each step.
      for(int x=1;x<WIDTH-1;x++){
        pixels[x] = BACK_COLOR;
        pixels[(HEIGHT-1)*WIDTH+x] = BACK_COLOR;
      }       
      for(int y=1;y<HEIGHT-1;y++){
        pixels[WIDTH*y]       = WALL_COLOR;
        pixels[WIDTH*y+WIDTH-1] = WALL_COLOR;
      }

      // Each unordered pair is tested once, since b starts at a+1.
      for(int a=0; a < zombie_num; a++){
        for(int b=a+1; b < zombie_num; b++){
          humans[a].collide(humans[b]);
        }
      }
      for(int a=0; a < zombie_num; a++){
        humans[a].update();
      }

      updateTree();

    }

    // Releasing the button with the HAND pen drops everything held.
    if( !(nmousePressed) && pmousePressed && pen_num==11 ){
      for(int i=0; i < holds.length; i++){ holds[i] = null; }
    }

    // mouseY < HEIGHT keeps the pen out of the rows below the field.
    if( nmousePressed && mouseY<HEIGHT ){
      if( pen_num==11 ){
        // Grabbing happens only on the press edge. The break at the inner loop's end takes at most
        // one point per figure, and the holds array caps the total at 20.
        if( pmousePressed==false ){
          for(int i=0; i < zombie_num; i++){
            for(int j=0;j<humans[i].pts.length;j++){
              if( humans[i].pts[j].pos.distance(mouse_pos) < 8 ){
                for(int k=0; k < holds.length; k++){
                  if(holds[k] == null){ holds[k] = humans[i].pts[j]; break; }
                }
                break;
              }
            }
          }
        }
        // Pins each held point to the cursor every frame while the button stays down.
        for(int i=0; i < holds.length; i++){
          if(holds[i]==null){ break; }
          holds[i].pos.x = mouse_pos.x; holds[i].pos.y = mouse_pos.y;
        }
      }
      else if( pen_num==12 ){
        // One seed pixel per click, not per frame, so holding the button does not drop a stream of
        // seeds.
        if( pmousePressed==false ){
          pixels[(int)(mouse_pos.y)*WIDTH+(int)(mouse_pos.x)] = SEED_COLOR;
        }
      }
      else{
        stroke(pen_color[pen_num]);
        fill(pen_color[pen_num]);
        drawLine(pmouseX, pmouseY, mouseX, mouseY, pen_size);
      }
    }

    // Read after the pen has been applied, so a new selection takes effect from the next frame.
    for(int i=0; i < pen_color_checkboxs.length; i++){
      if( pen_color_checkbox_group.getSelectedCheckbox() == pen_color_checkboxs[i] ){
        pen_num = i;
        break;
      }
    }

  }
  /**
   * Stamps circles of diameter len every len/2 pixels along the segment, so neighbours overlap.
   * Example: from (0,0) to (10,0) with len 4, the centres are at x = 0, 2, 4, 6 and 8. A
   * zero-length drag stamps one circle and avoids dividing by dl.
   */
  void drawLine(float x0, float y0, float x1, float y1, float len){
    ellipseMode(3);
    float dx = x1-x0;
    float dy = y1-y0;
    float dl = sqrt(dx*dx+dy*dy);
    if(dl!=0){
      dx = dx/dl;
      dy = dy/dl;
      for(float t=0; t<dl; t+=len/2){
        ellipse(x0+dx*t, y0+dy*t, len, len);
      }
    }
    else{
      ellipse(x0, y0, len, len);
    }
  }
  // advances one cell according to the material it holds
  void pset(int Y, int x, int y){
    // In each || chain, the assignment inside the test that succeeds leaves p at the first
    // matching neighbour, because later tests are skipped. The order of the tests is therefore the
    // order of preference.
    int p;
    int off;
    switch(pixels[Y+x]){
    // Resting water: with a 10% chance it moves into an empty cell above or beside it; otherwise
    // it returns to the falling state. Both states look alike.
    case WATER_COLOR-1:
      if( random(0.0f, 1.0f)<0.1f && (
          pixels[p=Y-WIDTH+x] == BACK_COLOR   ||
          pixels[p=Y+x-WIDTH-1] == BACK_COLOR ||
          pixels[p=Y+x-WIDTH+1] == BACK_COLOR ||
          pixels[p=Y+x+1] == BACK_COLOR       ||
          pixels[p=Y+x-1] == BACK_COLOR)){
        pixels[p] = WATER_COLOR-1;
        pixels[Y+x] = BACK_COLOR;
        break;
      }
      pixels[Y+x] = WATER_COLOR;
      break;
    // Falling water prefers the cell below, then the two lower diagonals, then the sides. When all
    // are blocked it becomes resting water, so standing water keeps switching between the two
    // states.
    case WATER_COLOR:
      if( random(0.0f, 1.0f)<0.95f && (
          pixels[p=Y+WIDTH+x] == BACK_COLOR   ||
          pixels[p=Y+x+WIDTH-1] == BACK_COLOR ||
          pixels[p=Y+x+WIDTH+1] == BACK_COLOR ||
          pixels[p=Y+x+1] == BACK_COLOR       ||
          pixels[p=Y+x-1] == BACK_COLOR)){
        pixels[p] = WATER_COLOR;
        pixels[Y+x] = BACK_COLOR;
        break;
      }
      pixels[Y+x] = WATER_COLOR-1;
      break;
    // Plant catches fire 20% of the time next to fire above, beside or below. With a 10% chance it
    // turns each water cell in its four neighbours into plant, so it grows by using up water.
    case PLANT_COLOR:
      if( random(0.0f, 1.0f)< 0.2f && (pixels[Y-WIDTH+x] == FIRE_COLOR || pixels[Y+x+1] == FIRE_COLOR || pixels[Y+x-1] == FIRE_COLOR || pixels[Y+x+WIDTH] == FIRE_COLOR )){
        pixels[Y+x] = FIRE_COLOR;
      }
      if( random(0.0f, 1.0f)< 0.1f ){
        if(pixels[p=Y-WIDTH+x] == WATER_COLOR){ pixels[p] = PLANT_COLOR; }
        if(pixels[p=Y+WIDTH+x] == WATER_COLOR){ pixels[p] = PLANT_COLOR; }
        if(pixels[p=Y+1+x] == WATER_COLOR){ pixels[p] = PLANT_COLOR; }
        if(pixels[p=Y-1+x] == WATER_COLOR){ pixels[p] = PLANT_COLOR; }
      }
      break;
    // Salt water moves like falling water. When it cannot move, it swaps with plain water below
    // half of the time, so it sinks under fresh water.
    case SALT_WATER_COLOR:
      if( random(0.0f, 1.0f)<0.95f && (
          pixels[p=Y+WIDTH+x] == BACK_COLOR   ||
          pixels[p=Y+x+WIDTH-1] == BACK_COLOR ||
          pixels[p=Y+x+WIDTH+1] == BACK_COLOR ||
          pixels[p=Y+x+1] == BACK_COLOR       ||
          pixels[p=Y+x-1] == BACK_COLOR)){
        pixels[p] = SALT_WATER_COLOR;
        pixels[Y+x] = BACK_COLOR;
        break;
      }
      if(random(0.0f, 1.0f)<0.5f && pixels[Y+WIDTH+x] == WATER_COLOR){
        pixels[Y+WIDTH+x] = SALT_WATER_COLOR;
        pixels[Y+x] = WATER_COLOR;
      }
      break;
    // The same burning rule as plant, but it spreads into water only 0.05% of the time, and the
    // same rare roll also puts pollen in empty neighbours. Trees draw in this colour once they
    // have 128 branch tips.
    case PLANT2_COLOR:
      if( random(0.0f, 1.0f)< 0.2f && (pixels[Y-WIDTH+x] == FIRE_COLOR || pixels[Y+x+1] == FIRE_COLOR || pixels[Y+x-1] == FIRE_COLOR || pixels[Y+x+WIDTH] == FIRE_COLOR )){
        pixels[Y+x] = FIRE_COLOR;
      }
      if(random(0.0f, 1.0f)<0.0005f){
        if(pixels[p=Y-WIDTH+x] == WATER_COLOR){ pixels[p] = PLANT2_COLOR; }
        if(pixels[p=Y+WIDTH+x] == WATER_COLOR){ pixels[p] = PLANT2_COLOR; }
        if(pixels[p=Y+1+x] == WATER_COLOR){ pixels[p] = PLANT2_COLOR; }
        if(pixels[p=Y-1+x] == WATER_COLOR){ pixels[p] = PLANT2_COLOR; }
        // flowering: pollen appears in empty neighbours
        if(pixels[p=Y-WIDTH+x] == BACK_COLOR){ pixels[p] = POLLEN_COLOR; }
        if(pixels[p=Y+WIDTH+x] == BACK_COLOR){ pixels[p] = POLLEN_COLOR; }
        if(pixels[p=Y+1+x] == BACK_COLOR){ pixels[p] = POLLEN_COLOR; }
        if(pixels[p=Y-1+x] == BACK_COLOR){ pixels[p] = POLLEN_COLOR; }
      }
      break;
    // off is a small random column shift in about -2 to 2. Smoke first tries the row above at that
    // shift, then the same row.
    case SMOKE_COLOR:
      if(random(0.0f, 1.0f)<0.8f){
        off =(int)(random(-2.0f, 2.001f));
        if(pixels[p = Y-WIDTH+x+off] == BACK_COLOR ||
          pixels[p = Y+x+off] == BACK_COLOR       ){
          pixels[p] = SMOKE_COLOR;
          pixels[Y+x] = BACK_COLOR;
        }
        break;
      }
      // Reached only when the 80% move roll fails; such smoke vanishes 10% of the time.
      if(random(0.0f, 1.0f)<0.1f){
        pixels[Y+x] = BACK_COLOR;
      }
      break;
    // A spout puts water into each empty neighbour 5% of the time, and turns into sand 10% of the
    // time when sand touches it.
    case SPOUT_COLOR:
      if(random(0.0f, 1.0f)<0.05f){
        if(pixels[p=Y-WIDTH+x] == BACK_COLOR){ pixels[p] = WATER_COLOR; }
        if(pixels[p=Y+WIDTH+x] == BACK_COLOR){ pixels[p] = WATER_COLOR; }
        if(pixels[p=Y+1+x] == BACK_COLOR){ pixels[p] = WATER_COLOR; }
        if(pixels[p=Y-1+x] == BACK_COLOR){ pixels[p] = WATER_COLOR; }
      }
      if(random(0.0f, 1.0f)<0.1f){
        if(pixels[Y-WIDTH+x] == SAND_COLOR){ pixels[Y+x] = SAND_COLOR; }
        if(pixels[Y+WIDTH+x] == SAND_COLOR){ pixels[Y+x] = SAND_COLOR; }
        if(pixels[Y+1+x] == SAND_COLOR){ pixels[Y+x] = SAND_COLOR; }
        if(pixels[Y-1+x] == SAND_COLOR){ pixels[Y+x] = SAND_COLOR; }
      }
      break;
    // Lit oil sets itself and all four neighbours to fire, whatever those neighbours hold.
    case OIL_COLOR:
      if(random(0.0f, 1.0f)<0.25f && (
          pixels[Y-WIDTH+x] == FIRE_COLOR ||
          pixels[Y+x+1] == FIRE_COLOR     ||
          pixels[Y+x-1] == FIRE_COLOR     ||
          pixels[Y+x+WIDTH] == FIRE_COLOR)){
        pixels[Y+x+1] = FIRE_COLOR;
        pixels[Y+x-1] = FIRE_COLOR;
        pixels[Y+x+WIDTH] = FIRE_COLOR;
        pixels[Y+x-WIDTH] = FIRE_COLOR;
        pixels[Y+x] = FIRE_COLOR;
      }
      if(random(0.0f, 1.0f)<0.95f && (
          pixels[p=Y+WIDTH+x] == BACK_COLOR   ||
          pixels[p=Y+x+WIDTH-1] == BACK_COLOR ||
          pixels[p=Y+x+WIDTH+1] == BACK_COLOR ||
          pixels[p=Y+x+1] == BACK_COLOR       ||
          pixels[p=Y+x-1] == BACK_COLOR)){
        pixels[p] = OIL_COLOR;
        pixels[Y+x] = BACK_COLOR;
        break;
      }
      // Swapping with water above makes oil rise through water.
      if(random(0.0f, 1.0f)<0.25f && pixels[Y-WIDTH+x] == WATER_COLOR){
        pixels[Y-WIDTH+x] = OIL_COLOR;
        pixels[Y+x] = WATER_COLOR;
      }
      break;
    // The state a tree cell takes when fire reaches it. While fire touches it, it re-lights its
    // four neighbours and stays as it is; otherwise it turns to smoke 2% of the time.
    case 0xFF887777:
      if(random(0.0f, 1.0f)<0.8f && (
          pixels[Y-WIDTH+x] == FIRE_COLOR ||
          pixels[Y+x+1] == FIRE_COLOR     ||
          pixels[Y+x-1] == FIRE_COLOR     ||
          pixels[Y+x+WIDTH] == FIRE_COLOR)){
        pixels[Y+x] = 0xFF887777;
        pixels[Y+x+1] = FIRE_COLOR;
        pixels[Y+x-1] = FIRE_COLOR;
        pixels[Y+x+WIDTH] = FIRE_COLOR;
        pixels[Y+x-WIDTH] = FIRE_COLOR;
        break;
      }
      if(random(0.0f, 1.0f)<0.02f){
        pixels[Y+x] = SMOKE_COLOR;
      }
      break;
    // The second, last step of a figure trace; it is cleared now.
    case HUMAN2_COLOR:
      pixels[Y+x] = BACK_COLOR;
      break;
    // Pixels in the colour Human.draw strokes with. Near fire they light the cells above and below
    // and one random cell on the same row; otherwise they go to HUMAN2, which the next step
    // clears.
    case HUMAN_COLOR:
      if(random(0.0f, 1.0f)<0.95f && (
          pixels[Y+x-WIDTH] == FIRE_COLOR ||
          pixels[Y+x+1] == FIRE_COLOR     ||
          pixels[Y+x-1] == FIRE_COLOR     ||
          pixels[Y+x+WIDTH] == FIRE_COLOR)){
        pixels[Y+x-WIDTH] = FIRE_COLOR;
        pixels[Y+x+WIDTH] = FIRE_COLOR;
        pixels[Y+x+(int)(random(-1.0f, 1.001f))] = FIRE_COLOR;
        break;
      }
      pixels[Y+x] = HUMAN2_COLOR;
      break;
    // A tree cell next to fire ignites 20% of the time, turning into the burning tree state and
    // lighting its four neighbours.
    case TREE_COLOR:
      if(random(0.0f, 1.0f)<0.2f && (
          pixels[Y-WIDTH+x] == FIRE_COLOR ||
          pixels[Y+x+1] == FIRE_COLOR     ||
          pixels[Y+x-1] == FIRE_COLOR     ||
          pixels[Y+x+WIDTH] == FIRE_COLOR)){
        pixels[Y+x] = 0xFF887777;
        pixels[Y+x+1] = FIRE_COLOR;
        pixels[Y+x-1] = FIRE_COLOR;
        pixels[Y+x+WIDTH] = FIRE_COLOR;
        pixels[Y+x-WIDTH] = FIRE_COLOR;
      }
      break;
    // Sand falls and slides like water but tries the right diagonal before the left, and it has no
    // resting state.
    case SAND_COLOR:
      if(random(0.0f, 1.0f)<0.95f && (
          pixels[p=Y+WIDTH+x] == BACK_COLOR   ||
          pixels[p=Y+x+WIDTH+1] == BACK_COLOR ||
          pixels[p=Y+x+WIDTH-1] == BACK_COLOR ||
          pixels[p=Y+x-1] == BACK_COLOR       ||
          pixels[p=Y+x+1] == BACK_COLOR)){
        pixels[p] = SAND_COLOR;
        pixels[Y+x] = BACK_COLOR;
        break;
      }
      // Sand that cannot move sinks through water below 25% of the time, so sand settles under
      // water.
      if(random(0.0f, 1.0f)<0.25f && pixels[Y+WIDTH+x] == WATER_COLOR){
        pixels[Y+WIDTH+x] = SAND_COLOR;
        pixels[Y+x] = WATER_COLOR;
      }
      break;
    // Wax melts only 1% of the time next to fire. The melted cell becomes fire, and the molten wax
    // appears in the first free cell below or beside it.
    case CERA_COLOR:
      if(random(0.0f, 1.0f)<0.01f && (
          pixels[Y-WIDTH+x] == FIRE_COLOR ||
          pixels[Y+x+1] == FIRE_COLOR     ||
          pixels[Y+x-1] == FIRE_COLOR     ||
          pixels[Y+x+WIDTH] == FIRE_COLOR)){
        pixels[Y+x] = FIRE_COLOR;
        // molten wax drips into a free neighbour
        if(pixels[p=Y+WIDTH+x] == BACK_COLOR   ||
          pixels[p=Y+x+WIDTH-1] == BACK_COLOR ||
          pixels[p=Y+x+WIDTH+1] == BACK_COLOR ||
          pixels[p=Y+x+1] == BACK_COLOR       ||
          pixels[p=Y+x-1] == BACK_COLOR){
          pixels[p] = CERA2_COLOR;
        }
      }
      break;
    // Molten wax flows only down or diagonally down, 80% of the time; when blocked it sets back
    // into solid wax, which looks the same.
    case CERA2_COLOR:
      if(random(0.0f, 1.0f)<0.8f)  {
        if(pixels[p=Y+WIDTH+x] == BACK_COLOR  ||
          pixels[p=Y+x+WIDTH-1] == BACK_COLOR ||
          pixels[p=Y+x+WIDTH+1] == BACK_COLOR
          ){
          pixels[p] = CERA2_COLOR;
          pixels[Y+x] = BACK_COLOR;
        }
        else{
          pixels[Y+x] = CERA_COLOR;
        }
      }
      break;
    // The state UNIDENT cells leave behind; it clears 2% of the time.
    case 0xFFFF0000:
      if( random(0.0f, 1.0f)<0.02f ) {
        pixels[Y+x] = BACK_COLOR;
      }
      break;
    // 65% of the time this overwrites every four-neighbour that is neither plant nor the trail
    // state, whatever it holds; otherwise the cell becomes trail itself. The trail keeps the
    // spreading front from moving back over cells until it decays.
    case UNIDENT_COLOR:
      if(random(0.0f, 1.0f)<0.65f){
        if(pixels[p =Y+x+WIDTH] != 0xFFFF0000 && 
          pixels[p] != PLANT_COLOR ){
          pixels[p] = UNIDENT_COLOR;
        }
        if(pixels[p =Y+x-WIDTH] != 0xFFFF0000 && 
          pixels[p] != PLANT_COLOR){
          pixels[p] = UNIDENT_COLOR;
        }
        if(pixels[p =Y+x+1] != 0xFFFF0000 && 
          pixels[p] != PLANT_COLOR ){
          pixels[p] = UNIDENT_COLOR;
        }
        if(pixels[p =Y+x-1] != 0xFFFF0000 && 
          pixels[p] != PLANT_COLOR ){
          pixels[p] = UNIDENT_COLOR;
        }
        break;
      }
      pixels[Y+x] = 0xFFFF0000;
      break;
    case FIRE_COLOR:
      // Picks a small random column shift for the flame that may rise into the empty cell above.
      off =(int)(random(-2.0f, 2.001f));
      if(random(0.0f, 1.0f)<0.5f && pixels[Y+x-WIDTH+off] == BACK_COLOR){
        pixels[Y+x-WIDTH+off] = FIRE_COLOR;
      }
      // Fire stays lit while plant or wax touches it. Without such fuel it goes out half of the
      // time, and 2% of those times it leaves smoke.
      if(random(0.0f, 1.0f)<0.5f &&         
        !(pixels[Y+x-WIDTH] == PLANT_COLOR ||
        pixels[Y+x+WIDTH] == PLANT_COLOR ||
        pixels[Y+x-1] == PLANT_COLOR ||
        pixels[Y+x+1] == PLANT_COLOR ||
        pixels[Y+x-WIDTH] == CERA_COLOR ||
        pixels[Y+x+WIDTH] == CERA_COLOR ||
        pixels[Y+x-1] == CERA_COLOR ||
        pixels[Y+x+1] == CERA_COLOR )){
        if(random(0.0f, 1.0f)<0.02f){
          pixels[Y+x] = SMOKE_COLOR;
        }
        else {
          pixels[Y+x] = BACK_COLOR;
        }
      }
      // When water is beside or below the fire, that water moves into the fire's cell and leaves
      // its old cell empty, putting the fire out.
      if(random(0.0f, 1.0f)<0.9f && (pixels[p=Y+x+1] == WATER_COLOR ||
          pixels[p=Y+x-1] == WATER_COLOR ||
          pixels[p=Y+x+WIDTH] == WATER_COLOR) 
        ){
        pixels[p] = BACK_COLOR;
        pixels[Y+x] = WATER_COLOR;
      }
      break;
    case SEED_COLOR:
      // a seed touching the ground starts a tree
      if(pixels[Y+x+WIDTH] != WALL_COLOR   &&
        pixels[Y+x+WIDTH+1] != WALL_COLOR &&
        pixels[Y+x+WIDTH-1] != WALL_COLOR &&
        pixels[Y+x-1] != WALL_COLOR       &&
        pixels[Y+x+1] != WALL_COLOR  ){
        // With no wall below or beside it, a seed falls and slides like sand.
        if(random(0.0f, 1.0f)<0.95f && (
            pixels[p =Y+x +WIDTH] ==  BACK_COLOR ||
            pixels[p =Y+x+WIDTH+1] ==  BACK_COLOR ||
            pixels[p =Y+x+WIDTH-1] == BACK_COLOR ||
            pixels[p =Y+x-1]       == BACK_COLOR ||
            pixels[p =Y+x+1]       == BACK_COLOR
            )){
          pixels[p] = SEED_COLOR;
          pixels[Y+x] = BACK_COLOR;
        }
        // Marks the cells around the seed with a colour that case 0xFFFFCCAA clears on its next
        // visit, whatever those cells held before.
        pixels[Y+x-1] = 0xFFFFCCAA;
        pixels[Y+x+1] = 0xFFFFCCAA;
        pixels[Y+x-1-WIDTH] = 0xFFFFCCAA;
        pixels[Y+x+1-WIDTH] = 0xFFFFCCAA;
        pixels[Y+x   -WIDTH] = 0xFFFFCCAA;
      }
      else{
        // Touching wall, the seed becomes a tree rooted at its own cell, and the pixel is cleared.
        addTree(x, y);
        pixels[Y+x] = BACK_COLOR;
      }
      break;
    case 0xFFFFCCAA:
      pixels[Y+x] = BACK_COLOR;
      break;
    // The colour Ball.draw strokes with. It lights itself and the cell above near fire; otherwise
    // it becomes SNIG2, which the next step clears.
    case SNIG_COLOR:
      if(random(0.0f, 1.0f)< 0.95f && (
          pixels[Y+x -WIDTH] == FIRE_COLOR ||
          pixels[Y+x   +1] == FIRE_COLOR   ||
          pixels[Y+x   -1] == FIRE_COLOR   ||
          pixels[Y+x   +WIDTH] == FIRE_COLOR)){
        pixels[Y+x   -WIDTH] = FIRE_COLOR;
        pixels[Y+x] = FIRE_COLOR;
        break;
      }
      pixels[Y+x] = SNIG2_COLOR;
      break;
    case SNIG2_COLOR:
      pixels[Y+x] = BACK_COLOR;
      break;
    case SNIG3_COLOR:
      pixels[Y+x] = BACK_COLOR;
      break;
    // Pollen only falls and slides; it has no other rule.
    case POLLEN_COLOR:
      if(random(0.0f, 1.0f)<0.95f && (
          pixels[p =Y+x +WIDTH] ==  BACK_COLOR ||
          pixels[p =Y+x+WIDTH+1] ==  BACK_COLOR ||
          pixels[p =Y+x+WIDTH-1] == BACK_COLOR ||
          pixels[p =Y+x-1]       == BACK_COLOR ||
          pixels[p =Y+x+1]       == BACK_COLOR
          )){
        pixels[p] = POLLEN_COLOR;
        pixels[Y+x] = BACK_COLOR;
      }
      break;
    // Salt falls like sand. When it cannot move, it dissolves 90% of the time into a touching
    // water cell, which becomes salt water while the salt cell empties.
    case SALT_COLOR:
      if(random(0.0f, 1.0f)<0.95f && (
          pixels[p =Y+x +WIDTH] ==  BACK_COLOR ||
          pixels[p =Y+x+WIDTH+1] ==  BACK_COLOR ||
          pixels[p =Y+x+WIDTH-1] == BACK_COLOR ||
          pixels[p =Y+x+1]       == BACK_COLOR ||
          pixels[p =Y+x-1]       == BACK_COLOR
          )){
        pixels[p] = SALT_COLOR;
        pixels[Y+x] = BACK_COLOR;
      }
      else if(random(0.0f, 1.0f)<0.9f && (
          pixels[p =Y-WIDTH+x] == WATER_COLOR ||
          pixels[p =Y+WIDTH+x] == WATER_COLOR ||
          pixels[p =Y+x+1] == WATER_COLOR     ||
          pixels[p =Y+x-1] == WATER_COLOR)){
        pixels[p] = SALT_WATER_COLOR;
        pixels[Y+x] = BACK_COLOR;
      }
      // Salt also clears one touching SNIG pixel below or beside it, or failing that one SNIG2
      // pixel.
      if(pixels[p =Y+WIDTH+x] == SNIG_COLOR ||
        pixels[p =Y+x+1] == SNIG_COLOR     ||
        pixels[p =Y+x-1] == SNIG_COLOR){
        pixels[p] = BACK_COLOR;
      }
      else if(pixels[p =Y+WIDTH+x] == SNIG2_COLOR ||
        pixels[p =Y+x+1] == SNIG2_COLOR     ||
        pixels[p =Y+x-1] == SNIG2_COLOR){
        pixels[p] = BACK_COLOR;
      }
      break;
    default:
      break;
    }
  }

  /**
   * Empty; all setup happens in setup.
   */
  public SaSaSa(){
  }

  class ML implements MouseListener{
    public void mousePressed(MouseEvent ev){
      // Only a right-button press does anything here, printing a fixed string.
      if( (ev.getModifiers() & MouseEvent.BUTTON3_MASK) != 0 ){
        print("ee");
      }
    }
    public void mouseMoved(MouseEvent ev){}
    public void mouseDragged(MouseEvent ev){}
    public void mouseClicked(MouseEvent ev){}
    public void mouseEntered(MouseEvent ev){}
    public void mouseExited(MouseEvent ev){}
    public void mouseReleased(MouseEvent ev){}
  }

  class TimeSpeedAdjustmentListener implements AdjustmentListener {
    /**
     * The value replaces time_speed directly, so 0 stops the steps.
     */
    public void adjustmentValueChanged(AdjustmentEvent evt) {
      time_speed = evt.getValue();
      time_speed_label.setText("TIME-SPEED x " + time_speed);
    }
  }
  class ZombieNumAdjustmentListener implements AdjustmentListener {
    public void adjustmentValueChanged(AdjustmentEvent evt) {
      // Only the first zombie_num humans run, so lowering it freezes the others in their current
      // state.
      zombie_num = evt.getValue();
      zombie_num_label.setText("ZOMBIE x " + zombie_num);
    }
  }
  class PenSizeAdjustmentListener implements AdjustmentListener {
    public void adjustmentValueChanged(AdjustmentEvent evt) {
      // Maps the slider to a diameter: a value of 3 gives (3+1)*2 = 8 pixels, while the label
      // shows the raw 3.
      pen_size = (evt.getValue()+1)*2;
      pen_size_label.setText("PEN-SIZE x " + evt.getValue());
    }
  }

  /**
   * A step counter whose parity picks the scan direction in loop.
   */
  int counter = 0;

  /**
   * A fixed pool of 256 lightning units; the live ones occupy indices 0 to size-1.
   */
  class Thunders {
    Unit[] units;
    int size;
    void add(int x, int y){
      // Ignores add requests when the pool is full.
      if( size==units.length ) return;
      units[size].set(x, y, size);
      size++;
    }
    /**
     * Swap-removes like eraseTree, but also rewrites num on both units, so each unit's num keeps
     * matching its index.
     */
    void erase(int n){
      if( n==size-1 ){ size--; return; }
      size--;
      Unit tmp = units[size];
      units[size] = units[n];
      units[n] = tmp;
      units[size].num = size;
      units[n].num = n;
    }
    void draw(){
      for(int i=0; i<size; i++){ units[i].draw(); }
    }
    Thunders(){
      units = new Unit[256];
      for(int i = 0; i<units.length; i++){ units[i] = new Unit(); }
      size = 0;
    }
    /**
     * A six-point trail kept as a ring buffer; pos is the slot written next, and life counts steps
     * spent off water.
     */
    class Unit {
      int[] xs;
      int[] ys;
      int pos;
      int num;
      int life;
      /**
       * Puts all six trail points at the start position, so the first draw is a single point.
       */
      void set(int x, int y, int n){
        for(int i=0; i<xs.length; i++){
          xs[i] = x;
          ys[i] = y;
        }
        num = n; pos = 0; life = 5;
      }
      void draw(){
        stroke(THUNDER_COLOR);
        // Draws from pos+1, the oldest slot, around to pos, the newest.
        beginShape(32);
        for(int i=0; i<xs.length; i++){
          int j = (pos+1+i)%xs.length;
          vertex(xs[j], ys[j]);
        }
        endShape();
        {
          // The head jumps by up to about 18 pixels on each axis each draw.
          xs[pos] += (int)(random(-18.0f, 18.0f));
          ys[pos] += (int)(random(-18.0f, 18.0f));
          // Leaving the field removes the unit at once. Each step not on water costs one life, so
          // after set it survives 6 such steps, reaching -1.
          if( xs[pos]<0||xs[pos]>=WIDTH||ys[pos]<0||ys[pos]>=HEIGHT ){ erase(num); }
          else{ if( pixels[ys[pos]*WIDTH + xs[pos]]!=WATER_COLOR ){
                  life--;
                  if( life<0){ erase(num); }
                }
          }
        }
        pos = (pos+1)%xs.length;
      }
      Unit(){
        xs = new int[6];
        ys = new int[6];
        pos = 0;
        num = -1;
        life = 10;
      }
    }
  }

  /**
   * The two-argument forms overwrite this vector with the result, and the one-argument forms
   * update it in place; both return this so calls can chain.
   */
  class Vec {
    float x, y;
    Vec set(float _x, float _y){ x = _x; y = _y; return this; }
    float length(){ return sqrt(x*x+y*y); }
    float distance(Vec v){ float dx = x-v.x; float dy = y-v.y; return sqrt(dx*dx+dy*dy); }
    void normalize(){ float l = length(); x = x/l; y = y/l; }
    Vec add(Vec v1, Vec v2){ x = v1.x + v2.x; y = v1.y + v2.y; return this; }
    Vec add(Vec v){ x += v.x; y += v.y; return this; }
    Vec sub(Vec v1, Vec v2){ x = v1.x - v2.x; y = v1.y - v2.y; return this; }
    Vec sub(Vec v){ x -= v.x; y -= v.y; return this; }
    Vec mul(Vec v, float f){ x = v.x * f; y = v.y * f; return this; }
    Vec mul(float f){ x *= f; y *= f; return this; }
    Vec div(Vec v, float f){ x = v.x / f; y = v.y / f; return this; }
    Vec div(float f){ x /= f; y /= f; return this; }
    Vec dup(){ return new Vec(x, y); }
    Vec assign(Vec v){ x = v.x; y = v.y; return this; }
    /**
     * Moves both ends half of the error along the line between them. Example: this at (0,0), v at
     * (4,0), len 10 gives d 4 and dl 6; this moves to (-3,0) and v to (7,0), now 10 apart. With
     * len 0 both meet at the midpoint.
     */
    void adjust(Vec v, float len){
      Vec nv = new Vec().sub(v, this); float d = nv.length(); float dl = len - d;
      if(d==0) return; nv.div(d); nv.mul( dl*0.5f );
      sub(nv); v.add(nv);
    }
    /**
     * Like adjust, but this moves dl*c1 and v moves dl*c2. When c1 + c2 is 1, the distance ends up
     * at exactly len.
     */
    void adjust(Vec v, float len, float c1, float c2){
      Vec nv = new Vec().sub(v, this); float d = nv.length(); float dl = len - d;
      if(d==0) return; nv.div(d); Vec snv = nv.dup();
      snv.mul( dl*c2 ); nv.mul( dl*c1 );
      sub(nv); v.add(snv);
    }
    /**
     * t = 0 gives v1 and t = 1 gives v2; values in between blend linearly.
     */
    void interp(Vec v1, Vec v2, float t){
      float tv = 1.0f - t;
      x = v1.x*tv + v2.x*t;
      y = v1.y*tv + v2.y*t;
    }
    void interp(Vec v2, float t){
      float tv = 1.0f - t;
      x = x*tv + v2.x*t;
      y = y*tv + v2.y*t;
    }
    Vec(){ x = 0; y = 0; }
    Vec(float _x, float _y){ x = _x; y = _y; }
  }

  /**
   * A Verlet point: the velocity is not stored between steps but rebuilt from pos minus prev, so
   * moving pos directly also changes the next velocity.
   */
  class MassPoint {
    Vec pos;
    Vec prev;
    Vec vel;
    float weight;

    /**
     * Shifts pos and prev together, so the point moves without gaining speed.
     */
    void trans( Vec v ){ pos.add(v); prev.add(v); }
    /**
     * damp scales the step's velocity before it is applied: 0.95 keeps 95% of the last step's
     * motion.
     */
    void update(float damp){
      vel.sub(pos, prev); prev.assign(pos);
      vel.mul(damp); pos.add(vel);
    }
    void update(){
      vel.sub(pos, prev); prev.assign(pos);
      vel.mul(0.99f); pos.add(vel);
    }
    void adjust(MassPoint mp, float len){
      pos.adjust(mp.pos, len);
    }
    void adjust(MassPoint mp, float len, float c1, float c2){
      pos.adjust(mp.pos, len, c1, c2);
    }
    /**
     * Leaves pos, prev and vel null; only the other constructors make a usable point.
     */
    MassPoint(){}
    MassPoint(Vec v){
      pos = new Vec();
      prev = new Vec();
      vel = new Vec();
      pos.assign(v); prev.assign(v); vel.set(0.0f, 0.0f);
      weight = 1.0f;
    }
    /**
     * pv acts as the starting velocity: prev = pos - pv, so the first update moves the point by
     * pv.
     */
    MassPoint(Vec v, Vec pv){
      pos = new Vec();
      prev = new Vec();
      vel = new Vec();
      pos.assign(v);
      prev.sub(pos, pv);
      vel.sub(pos, prev);
      weight = 1.0f;
    }
  }

  class MassPointLink {
    MassPoint first;
    MassPoint second;
    float distance;
    /**
     * Lighter points move more. Example: with first.weight 1 and second.weight 10, tw is 11, so
     * first moves 10/11 of the error and second 1/11.
     */
    void adjust(){
      float tw = first.weight+second.weight;
      first.adjust(second, distance, second.weight/tw, first.weight/tw);
    }
    /**
     * ky scales the rest length, which lets Human and Ball grow or shrink their springs.
     */
    void adjust(float ky){
      float tw = first.weight+second.weight;
      first.adjust(second, distance * ky, second.weight/tw, first.weight/tw);
    }
    MassPointLink(){}
    /**
     * The rest length is the distance between the two points at construction.
     */
    MassPointLink(MassPoint m0, MassPoint m1){
      first = m0; second = m1;
      distance = m0.pos.distance(m1.pos);
    }
    MassPointLink(MassPoint m0, MassPoint m1, float k){
      first = m0; second = m1; distance = k;
    }
  }

  /**
   * A chain of eight spring-linked points drawn as a ribbon whose half-width comes from air.
   */
  class Line {
    MassPoint[] pts;
    MassPointLink[] links;
    float[] air;
    /**
     * Spaces the points evenly from v1 to v2, both included, and sets prev equal to pos so the
     * points start still.
     */
    void align(Vec v1, Vec v2){
      float dx = (v2.x - v1.x)/(pts.length-1);
      float dy = (v2.y - v1.y)/(pts.length-1);
      for(int i=0; i<pts.length; i++){ 
        pts[i].prev.x = pts[i].pos.x = v1.x + dx*i;
        pts[i].prev.y = pts[i].pos.y = v1.y + dy*i;
      }
    }
    void trans(Vec v){ for(int i=0; i<pts.length; i++){ pts[i].trans(v); } }
    void addForce(Vec v){ for(int i=0; i<pts.length; i++){ pts[i].pos.add(v); } }
    void draw(){
      fill(WALL_COLOR);
      noStroke();
      beginShape(65);
      float ldx=0, ldy=0;
      float dist = 0;
      for(int i=0; i<pts.length-1; i++){
        // (-dy, dx) is the segment direction turned a quarter turn, used to offset both ribbon
        // edges by air[i].
        ldx = -(pts[i+1].pos.y - pts[i].pos.y);
        ldy =  +(pts[i+1].pos.x - pts[i].pos.x);
        dist = sqrt(ldx*ldx+ldy*ldy);
        if(dist!=0){
          float dx = ldx/dist; float dy = ldy/dist;
          ldx = dx*air[i]; ldy = dy*air[i];
          vertex( pts[i].pos.x + ldx, pts[i].pos.y + ldy );
          vertex( pts[i].pos.x - ldx, pts[i].pos.y - ldy );
        }
       }
      // The last point has no segment of its own, so it reuses the last segment's offset.
      int ii = pts.length-1;
      if(dist!=0){
        vertex( pts[ii].pos.x + ldx, pts[ii].pos.y + ldy );
        vertex( pts[ii].pos.x - ldx, pts[ii].pos.y - ldy );
      }
      endShape();
      stroke(0.0f, 0.0f, 0.0f);
    }
    void update(){
      for(int i=0; i<pts.length; i++){ pts[i].update(0.95f); }
      // Smooths air from the tail toward index 1; index 0 is never changed here, and the tail is
      // reset to 1 afterward.
      for(int i=pts.length-2; i>0; i--){ air[i] = (air[i]+air[i+1])/2.0f; }
      air[pts.length-1] = 1.0f;
      // Two relaxation passes pull the links closer to their rest length than one would.
      adjust(); adjust();
    }
    void adjust(){
      for(int i=0; i<links.length; i++){
        links[i].adjust();
      }
    }
    /**
     * The points start at v1 plus i/8 of the way to v2, so the last one stops one eighth short of
     * v2.
     */
    Line(Vec v1, Vec v2){
      int ma = 8;
      pts = new MassPoint[ma];
      float dx = (v2.x - v1.x)/ma;
      float dy = (v2.y - v1.y)/ma;
      air = new float[ma];
      for(int i=0; i<pts.length; i++){
        pts[i] = new MassPoint(new Vec(v1.x + dx*i, v1.y + dy*i));
        air[i] = 1.0f;
      }
      links = new MassPointLink[ma-1];
      int li=0;
      for(int i=0; i<pts.length-1; i++){
        // Every link rests at 10 pixels, whatever the starting spacing.
        links[li++] = new MassPointLink(pts[i], pts[i+1], 10);
      }
      // Each slot swaps with a random slot from i to the end, shuffling the order links relax in.
      for(int i=0; i<links.length; i++){
        MassPointLink tmp = links[i];
        int tai =(int)(random(i, links.length));
        links[i] = links[tai];
        links[tai] = tmp;
      }
      // The tail is ten times heavier, so under MassPointLink's weighting it moves far less than
      // its neighbour.
      pts[pts.length-1].weight = 10.0f;
    }
  }

  /**
   * A soft ring: pts[0] is the centre and the ma points after it form the rim, held by rim-to-rim
   * and centre-to-rim springs.
   */
  class Ball {
    MassPoint[] pts;
    MassPointLink[] links;
    float scale;
    float limit_scale;
    boolean right_turn;
    float power;
    int wall_on;

    void trans(Vec v){ for(int i=0; i<pts.length; i++){ pts[i].trans(v); } }

    /**
     * A superformula-style radius at angle ang. With n, a and b all 1, the radius is 1 / (|cos u|
     * + |sin u|) for u = t*ang/4; when u = 0 the radius is 1, so the point is (cos ang, sin ang).
     */
    Vec eval(float t, float n, float a, float b, float ang){
      float ax = 1.0f;
      float ay = 1.0f;
      float xx = abs( cos( t*ang/4 )/ax );
      float xa = pow(xx, a);
      float yy = abs( sin( t*ang/4 )/ay );
      float ya = pow(yy, b);
      float xax = pow(xa+ya, 1/n);
      if( abs(xax)==0 ){ return new Vec(0.0f, 0.0f); }
      float xxx = 1.0f/xax;
      return new Vec(xxx*cos(ang), xxx*sin(ang));
    }

    void addForce(Vec v){
      for(int i=0; i<pts.length; i++){ pts[i].pos.add(v); }
    }

    void draw(){
      stroke(SNIG_COLOR);
      noFill();
      strokeWeight(1);
      beginShape(32);
      for(int i=0; i<links.length; i++){
        vertex(links[i].first.pos.x, links[i].first.pos.y);
        vertex(links[i].second.pos.x, links[i].second.pos.y);
      }
      endShape();
      strokeWeight(1);

    }

    /**
     * Unless bit 8 (touching the top) was set in the last update, this steers by where x lies
     * relative to the centre; it also shrinks the springs and adds power.
     */
    void salt_water(int x, int y){
      if( (wall_on&8)==0 ){
        if(pts[0].pos.x < x ){ right_turn = true; }
        else                 { right_turn = false; }
      }
      scale-=0.005f;
      power+=0.01f;
    }

    void salt(int x, int y){
      if( (wall_on&8)==0 ){
        if(pts[0].pos.x < x ){ right_turn = false; }
        else                 { right_turn = true; }
      }
      scale-=0.005f;
      power+=0.01f;
    }

    /**
     * Turns the same way as salt_water but grows the ring slightly instead of shrinking it.
     */
    void water(int x, int y){
      if( (wall_on&8)==0 ){
        if(pts[0].pos.x < x ){ right_turn = true; }
        else                 { right_turn = false; }
      }
      scale+=0.002f;
      power+=0.002f;
    }

    void update(){
      // Clamps the state: a collapsed scale resets to 0.1, and power drifts back down to 0.2 and
      // is kept between 0 and 1.
      if(scale<0.01f){ scale = 0.1f; }
      if( power>0.2f ){ power-=0.0001f; }
      if( power<0.0f ){ power = 0.0f; }
      if( power>1.0f ){ power = 1.0f; }
      if( right_turn==true ){
        turnR(power);
      }
      else{
        turnL(power);
      }
      adjust();
      // Rebuilt each update: bit 2 for the left edge, 4 right, 8 top and 16 bottom. Each point
      // sets at most one bit.
      wall_on = 0;
      for(int i=0;i<pts.length;i++){
        if(pts[i].pos.x < 3){
          pts[i].pos.x = 0;
          // Blending toward prev on the sliding axis acts as friction along the wall.
          pts[i].pos.y = pts[i].prev.y * 0.9f + pts[i].pos.y * 0.1f;
          wall_on |= 2;
        }
        else if(pts[i].pos.x > WIDTH-4){
          pts[i].pos.x = WIDTH-1;
          pts[i].pos.y = pts[i].prev.y * 0.9f + pts[i].pos.y * 0.1f;
          wall_on |= 4;
        }
        else if(pts[i].pos.y < 4){
          pts[i].pos.y = 0;
          pts[i].pos.x = pts[i].prev.x * 0.9f + pts[i].pos.x * 0.1f;
          wall_on |= 8;
        }
        else if(pts[i].pos.y > HEIGHT-4){
          pts[i].pos.y = HEIGHT-1;
          pts[i].pos.x = pts[i].prev.x * 0.5f + pts[i].pos.x * 0.5f;
          wall_on |= 16;
        }
        else{
          // A point entering a cell that is not empty, its own trail or a fading figure trace
          // returns to prev, so solid materials block the ring.
          int px = (int)pts[i].pos.x;
          int py = (int)pts[i].pos.y;
          int col = pixels[py * WIDTH + px];
          if(col!=BACK_COLOR &&
             col!=SNIG_COLOR &&
             col!=SNIG2_COLOR&&
             col!=HUMAN2_COLOR){
            pts[i].pos.assign(pts[i].prev);
          }
        }
      }
      draw();
      // Integration happens after draw, so what is drawn is the constrained position of this
      // update.
      for(int i=0; i<pts.length; i++){ pts[i].update(0.95f); }
    }

    /**
     * Every rim point from index 3 on moves a fraction t*0.2 toward its next neighbour (turnL:
     * previous), turning the ring.
     */
    void turnR(float t){
      t = t*0.2f;
      // The last point moves toward pts[3] first, closing the loop; each later point then moves
      // toward a neighbour that has not moved yet in this call.
      pts[pts.length-1].pos.interp(pts[3].pos, t);
      for(int i=3; i<pts.length-1; i++){
        pts[i].pos.interp(pts[i+1].pos, t);
      }
      adjust();
    }

    void turnL(float t){
      t = t * 0.2f;
      // The mirror of turnR: pts[3] moves toward the last point, then the loop runs downward so
      // each point moves toward its next-lower neighbour.
      pts[3].pos.interp(pts[pts.length-1].pos, t);
      for(int i=pts.length-1; i>3; i--){
        pts[i].pos.interp(pts[i-1].pos, t);
      }
      adjust();
    }

    void adjust(){
      for(int i=0; i<links.length; i++){
        // scale multiplies every rest length, so growing or shrinking scale resizes the whole
        // ring.
        links[i].adjust(scale);
      }
    }

    Ball(int ma, float sc ){
      pts = new MassPoint[ma+1];
      pts[0] = new MassPoint( new Vec( 0.0f, 0.0f ) );
      // The random phase is cut to an integer from 0 to 255 and shared by all rim points.
      float rand = (int)random(0.0f, 256.0f);
      float n = 1;
      float a = 1;
      float b = 1;
      for(int i=1; i < pts.length; i++){
        // With the (i+2) offset, rim point i sits at angle (i+2)*2PI/ma.
        Vec et = eval(rand, n, a, b, (i+2)*2.0f*PI/ma);
        et.mul(sc);
        pts[i] = new MassPoint(et);
      }
      scale = 2.0f;
      limit_scale = 0.5f;
      right_turn = true;
      power = 0.2f;
      wall_on = 0;
      // Each rim point links to its next ma/4 rim points, plus one spoke from the centre. For ma =
      // 8 that is 8*2 + 8 = 24 links.
      links = new MassPointLink[pts.length-1 + (pts.length-1) * (ma/4)];
      int li=0;
      for(int i=1; i < pts.length; i++){
        for(int j=1;j<=ma/4;j++){
          int k=(i+j)%pts.length;
          // The index wraps past the end onto 0, the centre, so it is moved on to rim point 1.
          if(k==0){ k=k+1; }
          links[li] = new MassPointLink( pts[i], pts[k] ); li++;
        }
      }
      for(int i=1; i < pts.length; i++){
        links[li] = new MassPointLink( pts[0], pts[i] ); li++;    
      }
      for(int i=0; i<links.length; i++){
        MassPointLink tmp = links[i];
        int tai =(int)(random(i, links.length));
        links[i] = links[tai];
        links[tai] = tmp;
      }
    }
  }

  /**
   * A branching tree: the tips advance each step, and all of them split in two when limit runs
   * out, using double buffers of 256 tips.
   */
  class Tree {
    float[] xs;
    float[] ys;
    float[] angles;
    float[] xs2;
    float[] ys2;
    float[] angles2;
    float limit;
    float limit2;
    int count;
    float weight;
    float left_angle;
    float right_angle;
    float grow_rate;
    void start(int x, int y){
      // limit counts the steps until the next split; limit2 keeps the length of the current stage.
      limit = random(50.0f, 150.0f); limit2 = limit;
      count = 1;
      weight = 2.0f;
      // In screen coordinates y grows downward, so -HALF_PI points straight up, with a small tilt.
      xs[0] = x; ys[0] = y; angles[0] = -HALF_PI+random(-0.1f, 0.1f);
      left_angle = random(-QUARTER_PI, HALF_PI);
      right_angle = random(-QUARTER_PI, HALF_PI);
      grow_rate = random(0.5f, 0.9f);
    }
    boolean update(){
      // A count beyond 256 means the tips no longer fit, and update reports the tree finished.
      if(count>xs.length){ return false; }
      {
        // After seven splits there are 128 tips, and the strokes switch from trunk colour to the
        // leaf colour.
        if(count<128){
          stroke(TREE_COLOR);
          strokeWeight(1.0f);
        }
        else{
          stroke(PLANT2_COLOR);
          strokeWeight(1.0f);
        }
        noFill();
        for(int i=0; i<count; i++){
          float tx = xs[i] + cos( angles[i] ) * 0.5f;
          float ty = ys[i] + sin( angles[i] ) * 0.5f;
          // Each tip moves half a pixel along its angle, but stays put when the target pixel holds
          // anything other than background or its own colours.
          if( tx > 0 && tx< WIDTH && ty > 0 && ty < HEIGHT ){
            int col = pixels[(int)ty * WIDTH + (int)tx];
            if( col != BACK_COLOR       &&
                col != TREE_COLOR       &&
                col != PLANT2_COLOR ){
              tx = xs[i];
              ty = ys[i];
            }
          }
          line(xs[i], ys[i], tx, ty);
          xs[i] = tx; ys[i] = ty;
        }
        strokeWeight(1.0f);
      }
      limit -= 1;
      if(limit<0){
        weight *= 0.8f;
        // Each stage is shorter: with limit2 100 and grow_rate 0.5, the stages run about 100, 50,
        // 25 and so on steps.
        limit = limit2 = limit2 * grow_rate;
        int pc = count;
        // Every tip becomes two, one turned left by left_angle and one turned right by
        // right_angle; count 256 doubling to 512 ends the tree.
        count *= 2;
        if(count>xs.length){ return false; }
        for(int i=0; i<pc; i++){
          // left
          xs2[i*2] = xs[i]; ys2[i*2] = ys[i]; angles2[i*2] = angles[i]-left_angle;
          // right
          xs2[i*2+1] = xs[i]; ys2[i*2+1] = ys[i]; angles2[i*2+1] = angles[i]+right_angle;
        }
        // Swapping arrays instead of copying keeps both buffers reused with no new allocation.
        float[] tmpx = xs; xs = xs2; xs2 = tmpx;
        float[] tmpy = ys; ys = ys2; ys2 = tmpy;
        float[] tmpa = angles; angles = angles2; angles2 = tmpa;
        return true;
      }
      return true;
    }
    Tree(){
      xs = new float[256];
      ys = new float[256];
      angles = new float[256];
      xs2 = new float[256];
      ys2 = new float[256];
      angles2 = new float[256];
    }
  }

  /**
   * A fixed pool of PAR_MAX particles flagged by alives; slots are reused once they die.
   */
  class Particles {
    float[] xs;
    float[] ys;
    float[] dxs;
    float[] dys;
    float[] sizes;
    int[] cols;
    boolean[] alives;
    /**
     * Takes the first dead slot; when all are alive, the particle is dropped.
     */
    void add(float x, float y, float dx, float dy, int col, float size){
      for(int i=0;i<PAR_MAX;i++){
        if( alives[i] ){ continue; }
        alives[i] = true; xs[i] = x; ys[i] = y; dxs[i] = dx; dys[i] = dy;
        cols[i] = col;
        sizes[i] = size;
        break;
      }
    }
    /**
     * A burst of 20 SNIG3 particles with velocities of up to siz/2 on each axis and diameters from
     * 1 to siz; bursts beyond free slots are cut short.
     */
    void add(float x, float y, float siz){
      for(int i=0;i<20;i++){
        add(x, y, random(-siz*0.5f, siz*0.5f), random(-siz*0.5f, siz*0.5f), SNIG3_COLOR, random(1.0f, siz));
      }
    }

    void update(){
      for(int i=0;i<PAR_MAX;i++){
        if( alives[i]==false ){ continue; }
        xs[i] += dxs[i]; ys[i] += dys[i];
        // Adds 0.1 of downward speed per step, and a particle dies once it falls below the field.
        dys[i] += 0.1f;
        if( ys[i] > HEIGHT ){ alives[i] = false; }
      }
    }

    void draw(){
      noStroke();
      for(int i=0;i<PAR_MAX;i++){
        if( alives[i]==false ){ continue; }
        fill(cols[i]);
        ellipse(xs[i], ys[i], sizes[i], sizes[i]);
      }
    }

    void reset(){
      for(int i=0;i<PAR_MAX;i++){ alives[i] = false; }
    }

    Particles(){
      xs = new float[PAR_MAX];
      ys = new float[PAR_MAX];
      dxs = new float[PAR_MAX];
      dys = new float[PAR_MAX];
      sizes = new float[PAR_MAX];
      cols = new int[PAR_MAX];
      alives = new boolean[PAR_MAX];
      for(int i = 0;i<PAR_MAX;i++){ alives[i] = false; }
    }
  }
  int PAR_MAX = 40;

  /**
   * A stick figure of 11 points: 0 head, 1 neck, 2 hip, 3 and 4 elbows with hands 7 and 8, 5 and 6
   * knees with feet 9 and 10.
   */
  class Human {
    MassPoint[] pts;
    MassPointLink[] links;
    int walk_state;
    float size;
    int hold;
    float scale;
    boolean on;
    boolean snig_hold;
    void init(){
      pts = new MassPoint[11];
      // random(2,2) gives 2, so size is 2. The head then starts at y = -8 and the feet at y =
      // s3*4, below the hip.
      size = random(2.0f, 2.0f);
      float s2 = random(2.0f, 3);
      float s3 = random(4, 5);
      pts[0] = new MassPoint(new Vec(0.0f, -size*2*size));
      pts[1] = new MassPoint(new Vec(0.0f, -size));
      pts[2] = new MassPoint(new Vec(0.0f, size*2));
      pts[3] = new MassPoint(new Vec(-s2*size, 0.0f));
      pts[4] = new MassPoint(new Vec(s2*size, 0.0f));
      pts[5] = new MassPoint(new Vec(-1.0f*size, s3*size));
      pts[6] = new MassPoint(new Vec(1.0f*size, s3*size));
      pts[7] = new MassPoint(new Vec(-s2*2*size, 0.0f));
      pts[8] = new MassPoint(new Vec(s2*2*size, 0.0f));
      pts[9] = new MassPoint(new Vec(-1.0f*size, s3*2*size));
      pts[10] = new MassPoint(new Vec(+1.0f*size, s3*2*size));
      links = new MassPointLink[10];
      links[0] = new MassPointLink(pts[0], pts[1]);
      links[1] = new MassPointLink(pts[1], pts[2]);
      links[2] = new MassPointLink(pts[1], pts[3]);
      links[3] = new MassPointLink(pts[1], pts[4]);
      links[4] = new MassPointLink(pts[2], pts[5]);
      links[5] = new MassPointLink(pts[2], pts[6]);
      links[6] = new MassPointLink(pts[3], pts[7]);
      links[7] = new MassPointLink(pts[4], pts[8]);
      links[8] = new MassPointLink(pts[5], pts[9]);
      links[9] = new MassPointLink(pts[6], pts[10]);
      walk_state = 0;
      hold = 0;
      // A tiny scale shrinks all ten springs, so a new figure grows to full size over about 33
      // steps of +0.03.
      scale = 0.001f;
      on = false;
      snig_hold = false;
      // Places the whole figure at a random spot at least 10 pixels inside the field.
      trans( new Vec( random(10, WIDTH-10), random(10, HEIGHT-10)) );
    }
    void trans(Vec v){ for(int i=0; i<pts.length; i++){ pts[i].trans(v); } }
    void addForce(Vec v){
      for(int i=0; i<pts.length; i++){ pts[i].pos.add(v); }
    }
    void draw(){
      // A negative scale means the figure is about to respawn, so nothing is drawn.
      if(scale<0){ return; }
      stroke(HUMAN_COLOR);
      noFill();
      strokeWeight(1);
      beginShape(32);
      for(int i=0; i<links.length; i++){
        vertex(links[i].first.pos.x, links[i].first.pos.y);
        vertex(links[i].second.pos.x, links[i].second.pos.y);
      }
      endShape();
      strokeWeight(1);
      ellipseMode(3);
      ellipse(pts[0].pos.x, pts[0].pos.y, 2*size*scale, 2*size*scale);
    }
    void update(){
      scale+=0.03f;
      if(scale>1){scale = 1;}
      // Fire lowers scale below 0, and the figure then respawns through init at a new random spot.
      if(scale<0){init();}

      float dd = 5*size;
      // on comes from the previous update's contact check. The walking cycle lasts 200 steps:
      // steps 0 to 49 lift the left leg, steps 100 to 149 the right, with pauses between.
      if(on){
        float tws = 0.8f;
        // tws changes sign at the vertical midline, so the figure's steps point the other way on
        // each half of the field.
        if( pts[0].pos.x>=WIDTH/2 ){ tws = -tws; }

        if(walk_state<50){
          pts[5].pos.y -= 0.01f*dd*tws;
          pts[5].pos.x -= 0.005f*dd*tws;
          pts[9].pos.y -= 0.01f*dd*tws;
          pts[9].pos.x -= 0.005f*dd*tws;
          pts[1].pos.y -= 0.02f*dd*tws;
          pts[2].pos.y += 0.02f*dd*tws;
        }
        else if(walk_state<100){
        }
        else if(walk_state<150){
          pts[6].pos.y -= 0.01f*dd*tws;
          pts[6].pos.x -= 0.005f*dd*tws;
          pts[10].pos.y -= 0.01f*dd*tws;
          pts[10].pos.x -= 0.005f*dd*tws;
          pts[1].pos.y -= 0.02f*dd*tws;
          pts[2].pos.y += 0.02f*dd*tws;
        }
        else if(walk_state<200){
        }
        else{
          walk_state = 0;
        }
        pts[3].pos.x -= 0.001f*dd*tws;
        pts[4].pos.x -= 0.001f*dd*tws;
        pts[7].pos.x -= 0.001f*dd*tws;
        pts[8].pos.x -= 0.001f*dd*tws;
        pts[0].pos.x += 0.001f*dd*tws;
        pts[1].pos.x += 0.001f*dd*tws;
        pts[2].pos.x += 0.001f*dd*tws;
        walk_state++;
      }

      if(!on){
        // In the air, the whole body drifts down and the knees and feet spread along the line from
        // knee 5 to knee 6.
        for(int i=0; i<pts.length; i++){
          pts[i].pos.y += 0.001f*dd;
        }
        float dx = pts[6].pos.x - pts[5].pos.x; float dy = pts[6].pos.y - pts[5].pos.y; float dl = sqrt(dx*dx+dy*dy);
        float tdx = dx / dl; float tdy = dy / dl;
        pts[6].pos.y -= tdy*0.001f*dd; pts[6].pos.x -= tdx*0.001f*dd;
        pts[5].pos.y += tdy*0.001f*dd; pts[5].pos.x += tdx*0.001f*dd;
        pts[9].pos.y += tdy*0.001f*dd; pts[9].pos.x += tdx*0.001f*dd;
        pts[10].pos.y -= tdy*0.001f*dd; pts[10].pos.x -= tdx*0.001f*dd;
      }
      else{
        // On support, the head and neck lift, the feet press down and the legs draw together,
        // keeping the figure upright.
        pts[0].pos.y -= 0.001f*dd;
        pts[1].pos.y -= 0.001f*dd;
        pts[5].pos.x -= 0.001f*dd;
        pts[6].pos.x += 0.001f*dd;
        pts[9].pos.y += 0.02f*dd;
        pts[10].pos.y += 0.02f*dd;
        pts[3].pos.y += 0.001f*dd;
        pts[4].pos.y += 0.001f*dd;
        pts[3].pos.x -= 0.0001f*dd;
        pts[4].pos.x += 0.0001f*dd;
        pts[7].pos.y -= 0.001f*dd;
        pts[8].pos.y -= 0.001f*dd;
        float dx = pts[6].pos.x - pts[5].pos.x; float dy = pts[6].pos.y - pts[5].pos.y; float dl = sqrt(dx*dx+dy*dy);
        float tdx = dx / dl; float tdy = dy / dl;
        pts[6].pos.y += tdy*0.001f*dd; pts[6].pos.x += tdx*0.001f*dd;
        pts[5].pos.y -= tdy*0.001f*dd; pts[5].pos.x -= tdx*0.001f*dd;
        pts[9].pos.y -= tdy*0.001f*dd; pts[9].pos.x -= tdx*0.001f*dd;
        pts[10].pos.y += tdy*0.001f*dd; pts[10].pos.x += tdx*0.001f*dd;
      }
      {
        // 2*hip minus both knees points from the knees' midpoint through the hip; pushing the neck
        // along it keeps the torso in line with the legs.
        float dx = pts[2].pos.x - pts[5].pos.x + pts[2].pos.x - pts[6].pos.x;
        float dy = pts[2].pos.y - pts[5].pos.y + pts[2].pos.y - pts[6].pos.y;
        float dl = sqrt(dx*dx+dy*dy);
        float tdx = dx / dl;
        pts[1].pos.y += (dy/dl)*0.005f*dd;
        pts[1].pos.x += (tdx)*0.005f*dd;
      }
      adjust();
      on = false;
      // Clamps each point into the field, blending toward prev on the other axis as friction, and
      // marks the figure as supported.
      for(int i=0;i<pts.length;i++){
        if(pts[i].pos.x < 3){
          pts[i].pos.x = 3;
          pts[i].pos.y = pts[i].prev.y * 0.9f + pts[i].pos.y * 0.1f;
          on = true;
        }
        else if(pts[i].pos.x > WIDTH-4){
          pts[i].pos.x = WIDTH-4;
          pts[i].pos.y = pts[i].prev.y * 0.9f + pts[i].pos.y * 0.1f;
          on = true;
        }
        else if(pts[i].pos.y < 4){
          pts[i].pos.y = 4;
          pts[i].pos.x = pts[i].prev.x * 0.9f + pts[i].pos.x * 0.1f;
          on = true;
        }
        else if(pts[i].pos.y > HEIGHT-4){
          pts[i].pos.y = HEIGHT-4;
          pts[i].pos.x = pts[i].prev.x * 0.5f + pts[i].pos.x * 0.5f;
          on = true;
        }
        else{
          // Samples the pixel one row below the point, so the figure rests on top of solid cells
          // rather than inside them.
          int px = (int)pts[i].pos.x;
          int py = (int)(pts[i].pos.y+1);
          int col = pixels[py * WIDTH + px];
          if(col!=BACK_COLOR       &&
             col!=HUMAN_COLOR      &&
             col!=HUMAN2_COLOR){
            on = true;
            pts[i].pos.assign(pts[i].prev);
            // Standing in fire spreads it in a plus shape and takes 0.009 from scale per point per
            // step.
            if( col == FIRE_COLOR ){
              pixels[py * WIDTH + px] = FIRE_COLOR;
              pixels[py * WIDTH + px-1] = FIRE_COLOR;
              pixels[py * WIDTH + px+1] = FIRE_COLOR;
              pixels[py * WIDTH + px+WIDTH] = FIRE_COLOR;
              pixels[py * WIDTH + px-WIDTH] = FIRE_COLOR;
              scale -= 0.009f;
            }
          }
        }
      }

      draw();
      for(int i=0; i<pts.length; i++){
        pts[i].update(0.999f);
      }

      // hold counts down to 0 after collide(Ball) sets it to 5.
      hold--;
      if(hold<0){ hold = 0; }
    }
    void adjust(){
      for(int i=0; i<links.length; i++){
        links[i].adjust(scale);
      }
    }
    /**
     * Tests this figure's points 0 to 3 against h's points 4 to 7. Within 16 pixels they are
     * pushed to d plus h's point speed times random(1.25f); with d = 10, speed 2 and a factor of
     * 0.5 the target is 11, so each moves 0.5 apart.
     */
    void collide(Human h){
      for(int i=0;i<4;i++){
        for(int j=4; j<8; j++){
          float d = pts[i].pos.distance(h.pts[j].pos);
          if(d<16){
            float dx = h.pts[j].pos.x - h.pts[j].prev.x;
            float dy = h.pts[j].pos.y - h.pts[j].prev.y;
            float len = sqrt(dx*dx+dy*dy);
            pts[i].adjust(h.pts[j], len*random(1.25f) + d);
          }
        }
      }
    }
    /**
     * A rest length of 0 pulls a touching figure point and ball point to their midpoint, so the
     * figure sticks to the ball. It stops after three hits.
     */
    void collide(Ball b){
      int hit = 0;
      for(int i=3;i<8;i++){
        for(int j=0; j<b.pts.length; j++){
          if(pts[i].pos.distance(b.pts[j].pos)<5){
            pts[i].adjust(b.pts[j], 0);
            hit++;
            hold = 5;
            if( hit>2 ){ return; }
          }
        }
      }
    }
    /**
     * A figure is ready as soon as it is constructed, because init builds its points and links.
     */
    Human(){ init(); }
  }

}
