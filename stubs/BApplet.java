/*
 * Stand-in for the Processing alpha sketch base class, written from what SaSaSa calls and holding
 * only those members. Java2D draws into an offscreen image whose int array is pixels[], so every
 * drawing call lands there with the exact colour and no antialiasing. Nothing draws text: the font
 * is only read and kept.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class BApplet extends Panel {
  static final int RGB = 1;
  static final float PI = (float)Math.PI;
  static final float HALF_PI = PI/2;
  static final float QUARTER_PI = PI/4;

  int width;
  int height;
  int[] pixels;
  BufferedImage image;
  Graphics2D g;

  // Written by the listeners below on the AWT event thread, read by the frame loop.
  volatile int mouseX, mouseY, pmouseX, pmouseY;
  volatile boolean mousePressed;

  float[] color_max = { 255.0f, 255.0f, 255.0f };
  Color stroke_color;
  Color fill_color;
  int ellipse_mode;
  int shape_kind;
  Path2D.Float shape;
  int shape_vertices;
  byte[] font;
  float font_size;
  long frame_delay = 1000/60;

  BApplet(){
    MouseAdapter mouse = new MouseAdapter(){
      public void mousePressed(MouseEvent ev){ mousePressed = true; mouseMoved(ev); }
      public void mouseReleased(MouseEvent ev){ mousePressed = false; mouseMoved(ev); }
      public void mouseDragged(MouseEvent ev){ mouseMoved(ev); }
      public void mouseMoved(MouseEvent ev){ mouseX = ev.getX(); mouseY = ev.getY(); }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
  }

  void setup(){}
  void loop(){}
  // One frame: loop(), then the previous mouse position follows the current one.
  void frame(){
    loop();
    pmouseX = mouseX;
    pmouseY = mouseY;
  }

  void size(int w, int h){
    width = w;
    height = h;
    setPreferredSize(new Dimension(w, h));
    image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    pixels = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
    g = image.createGraphics();
  }

  void framerate(float fps){ frame_delay = (long)(1000/fps); }

  void colorMode(int mode, float r, float g, float b){ color_max = new float[]{ r, g, b }; }
  void stroke(int col){ stroke_color = new Color(col, true); }
  void stroke(float r, float g, float b){
    stroke_color = new Color(r/color_max[0], g/color_max[1], b/color_max[2]);
  }
  void noStroke(){ stroke_color = null; }
  void fill(int col){ fill_color = new Color(col, true); }
  void noFill(){ fill_color = null; }
  void strokeWeight(float w){ g.setStroke(new BasicStroke(w)); }

  /**
   * Mode 3: x, y is the centre and w, h the diameters; otherwise x, y is the top left corner.
   */
  void ellipseMode(int mode){ ellipse_mode = mode; }
  void ellipse(float x, float y, float w, float h){
    if(ellipse_mode==3){ x -= w/2; y -= h/2; }
    Ellipse2D.Float e = new Ellipse2D.Float(x, y, w, h);
    if(fill_color!=null){ g.setColor(fill_color); g.fill(e); }
    outline(e);
  }
  void line(float x0, float y0, float x1, float y1){ outline(new Line2D.Float(x0, y0, x1, y1)); }
  void outline(Shape s){
    if(stroke_color!=null){ g.setColor(stroke_color); g.draw(s); }
  }

  /**
   * Kind 32 draws each pair of vertices as one segment; other kinds draw nothing here.
   */
  void beginShape(int kind){ shape_kind = kind; shape = new Path2D.Float(); shape_vertices = 0; }
  void vertex(float x, float y){
    if(shape_vertices++%2==0){ shape.moveTo(x, y); }
    else{ shape.lineTo(x, y); }
  }
  void endShape(){
    if(shape_kind==32){ outline(shape); }
  }

  byte[] loadFont(String name){
    try(InputStream in = getClass().getResourceAsStream("/"+name)){
      if(in==null){ throw new IllegalArgumentException("font resource not found: "+name); }
      return in.readAllBytes();
    }
    catch(IOException e){ throw new UncheckedIOException(e); }
  }
  void textFont(byte[] f, float size){ font = f; font_size = size; }

  float random(float high){ return (float)(Math.random()*high); }
  float random(float low, float high){
    if(high<=low){ return low; }
    return low + random(high-low);
  }
  float sqrt(float v){ return (float)Math.sqrt(v); }
  float sin(float v){ return (float)Math.sin(v); }
  float cos(float v){ return (float)Math.cos(v); }
  float abs(float v){ return Math.abs(v); }
  float pow(float a, float b){ return (float)Math.pow(a, b); }
  void print(String s){ System.out.print(s); System.out.flush(); }

  public void update(Graphics screen){ paint(screen); }
  public void paint(Graphics screen){ screen.drawImage(image, 0, 0, null); }

  /**
   * Starts the sketch named by args[0]: setup() once, then a window, then loop() every frame.
   */
  public static void main(String[] args) throws Exception {
    BApplet applet = (BApplet)Class.forName(args[0]).getDeclaredConstructor().newInstance();
    applet.setup();
    Frame frame = new Frame(args[0]);
    frame.add(applet);
    frame.pack();
    frame.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent ev){ System.exit(0); }
    });
    frame.setVisible(true);
    while(true){
      long next = System.currentTimeMillis() + applet.frame_delay;
      applet.frame();
      applet.repaint();
      Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
    }
  }
}
