package calmelia;

import april.jmat.LinAlg;
import april.jmat.MathUtil;
import april.jmat.geom.GLine2D;
import april.jmat.geom.GLineSegment2D;
import april.jmat.geom.GRay3D;
import april.util.ParameterGUI;
import april.vis.VisCanvas;
import april.vis.VisChain;
import april.vis.VisEventAdapter;
import april.vis.VisLayer;
import april.vis.VisVertexData;
import april.vis.VisWorld;
import april.vis.VzGrid;
import april.vis.VzLines;
import april.vis.VzPoints;
import april.vis.VzRobot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

public class ControlTest
{
    JFrame jf;

    VisWorld vw = new VisWorld();
    VisLayer vl = new VisLayer(vw);
    VisCanvas vc = new VisCanvas(new VisLayer[] { vl });

    CarSim carsim = new CarSim();
    Controller controller = new Controller();

    ParameterGUI pg = new ParameterGUI();

    public static void main(String args[])
    {
        new ControlTest();
    }

    public ControlTest()
    {
        pg.addDoubleSlider("lookaheaddistance", "look ahead distance (m)", .1, 10, 1);
        pg.addDoubleSlider("maxsteer", "maximum steer (radians)", .1, Math.PI/2, 1);
        pg.addDoubleSlider("speed", "speed", 0, 1, .5);
        // The default gain is negative because a positive error means the car is left of the line,
        // and positive steer turns left. A negative Kp is needed to steer back.
        pg.addDoubleSlider("Kp", "Kp proportional", -10, 10, -1);
	pg.addDoubleSlider("Kd", "Kd: derivative", -10, 10, 0);
	pg.addDoubleSlider("Ki", "Ki: derivative", -10, 10, 0);

        jf = new JFrame("PurePursuitTest");
        jf.setLayout(new BorderLayout());
        jf.add(vc, BorderLayout.CENTER);
        jf.add(pg, BorderLayout.SOUTH);
        jf.setSize(800, 600);
        jf.setVisible(true);

        VzGrid.addGrid(vw);


        vl.addEventHandler(new MyAdapter());
        vl.cameraManager.uiLookAt(new double[] { 3.89926, -0.17514, 10.41745 },
                new double[] { 3.89926, -0.17514, 0 },
                new double[] { 0, 1, 0 }, true);

        carsim.start();
        controller.start();
    }

    class MyAdapter extends VisEventAdapter
    {
        public String getName()
        {
            return "PurePursuitTest";
        }

        public boolean keyTyped(VisCanvas vc, VisLayer vl, VisCanvas.RenderInfo rinfo, KeyEvent e)
        {
            if (e.getKeyChar() == 'c') {
                synchronized (carsim) {
                    carsim.trajectory.clear();
                }
                synchronized (controller) {
		    waypoints.clear();
		    controller.lastError = 0.0;
		    controller.integralError = 0.0;
                }
		waypointsChanged();
                return true;
            }

            return false;
        }

        public boolean mouseClicked(VisCanvas vc, VisLayer vl, VisCanvas.RenderInfo rinfo, GRay3D ray, MouseEvent e)
        {
            int mods = e.getModifiersEx();
            boolean shift = (mods & MouseEvent.SHIFT_DOWN_MASK) > 0;

            // Plain clicks return false so other handlers still receive them.
            if (!shift)
                return false;

            // Intersects the click ray with the z=0 ground and keeps x,y, since waypoints are 2D.
            synchronized (controller) {
                waypoints.add(LinAlg.copy(ray.intersectPlaneXY(0), 2));
            }
            waypointsChanged();
            return true;
        }
    }

    ArrayList<double[]> waypoints = new ArrayList<double[]>();

    void waypointsChanged()
    {
        VisWorld.Buffer vb = vw.getBuffer("waypoints");

        VisVertexData vd = new VisVertexData(waypoints);

        vb.addBack(new VzLines(vd, 4, new VzLines.Style[] { new VzLines.Style(Color.cyan, 1) }));
        vb.addBack(new VzPoints(vd, new VzPoints.Style[] { new VzPoints.Style(Color.cyan, 3) }));
        vb.swap();
    }

    double BASELINE_M = 1.0; // distance between the front and rear axles of the car in meters.

    class Controller extends Thread
    {
	/**
	 * PID state carries over between steps. The 'c' key resets it, so a stale lastError from an
	 * old path cannot spike dError.
	 */
	double lastError = 0.0;
	double integralError = 0.0;

        // Steps hold the lock; wait frees it for the handlers.
        public synchronized void run()
        {
            VisWorld.Buffer vb = vw.getBuffer("controller");

	    // dt is nominal. The real period is 10 ms of sleep plus the work, yet the derivative
	    // divides by 0.01, so a 0.01 m error change yields a dError of 1.
	    double dt = 0.01;
            while (true) {
                try {
                    wait((int) (1000*dt));
                } catch (InterruptedException ex) {
                }
                if (waypoints.size() < 2) {
                    // The car stops until at least one segment exists. The previous steer is kept.
                    carsim.setSpeed(0);
                    // Swapping an empty buffer erases the last drawn closest point once the path
                    // is gone.
                    vb.swap();
                    continue;
                }

                double lookaheaddistance = pg.gd("lookaheaddistance");

                // get the xy coordinates of the car
                double xyt[] = carsim.getXYT();
                double xy[] = LinAlg.copy(xyt, 2);

                // local variables for bookkeeping
                GLineSegment2D bestSegment = null;
                double bestDistance = Double.MAX_VALUE;

                // iterate over point pairs (these are line segments)
                for (int i = 0; i + 1 < waypoints.size(); i++) {
                    GLineSegment2D seg = new GLineSegment2D(waypoints.get(i), waypoints.get(i+1));
                    // calculate the distance to the point and compare together all line segments.  Save the line segment that's closest.
                    double dist = seg.distanceTo(xy);
                    // Ties go to the later segment. The check above guarantees at least one
                    // segment, so bestSegment is set before use.
                    if (dist <= bestDistance) {
                        bestSegment = seg;
                        bestDistance = dist;
                    }
                }

                // The infinite line is used rather than the segment, so the closest point and the
                // distance can fall beyond the segment's ends.
                GLine2D line = bestSegment.getLine();

                // DRAW THE POINT ON THE LINE THAT IS CLOSEST TO THE CAR
                double np[] = line.pointOnLineClosestTo(xy);
                VisVertexData vd;

                vd = new VisVertexData(new double[][] { np });
                vb.addBack(new VzPoints(vd, new VzPoints.Style[] { new VzPoints.Style(Color.orange, 4) }));

                // SIGNED ERROR AS THE PERPENDICULAR DISTANCE TO THE NEAREST LINE

		// perpendicular distance from car to line is lateral error
                double d = line.perpendicularDistanceTo(xy);

		// determine sign
		// get angle theta of line (in radians)
		double segTheta = Math.atan2(bestSegment.p2[1] - bestSegment.p1[1],bestSegment.p2[0] - bestSegment.p1[0]);
		
		// get angle theta of car within frame of line (in radians)
		double carTheta = Math.atan2(xy[1] - bestSegment.p1[1],xy[0] - bestSegment.p1[0]);

		// calculate angle of car within frame of line (in radians)
		double terr = MathUtil.mod2pi(carTheta - segTheta);
		
		// if the car lies to the right of the line (angle in (-pi, 0)),
		if (terr < 0)
		    {
			// correct the sign of lateral error
			d *= -1;	       
		    }

		// CALCULATE LATERAL ERROR
		// This equals the lateral distance of the car from the line
		double error = d;

		// PID STUFF
		// CALCULATE DERIVATIVE ERROR
		// This is the error derivative with time
		double dError = (error - lastError)/dt;
		// set last error to current error
		lastError = error;

		// CALCULATE INTEGRAL ERROR
		// This performs error integration with time (rectangle rule)
		integralError += error*dt;

		// PID CALCULATION OF STEER COMMAND
		double steer = pg.gd("Kp")*error + pg.gd("Kd")*dError + pg.gd("Ki")*integralError;
		
		// set the steering angle command
                carsim.setSteer(steer);
		System.out.printf("Error: %15f Steer: %15f\n",error,steer);
		

                // Set the speed command of the car
                carsim.setSpeed(pg.gd("speed"));

                vb.swap();
            }
        }
    }

    class CarSim extends Thread
    {
        private double xyt[] = new double[3];
        private double steer = 0;
        private double speed = 0;

        public CarSim()
        {
        }

        // for an xyt pose, compute the pose after driving the given distance in meters
        double[] forwardPropagate(double xyt[], double steerRadians, double meters)
        {
            double MAX_STEER_RADIANS = pg.gd("maxsteer");

            // The clamp is applied only here, so the steer the controller prints may exceed what
            // the car actually uses.
            if (steerRadians > MAX_STEER_RADIANS)
                steerRadians = MAX_STEER_RADIANS;

            if (steerRadians < -MAX_STEER_RADIANS)
                steerRadians = -MAX_STEER_RADIANS;

            // radius of curvature of the path taking place in meters.
            double r1 = Double.MAX_VALUE;
            // With zero steer, r1 stays huge, θ is about 0 and the step reduces to a straight move
            // of `meters`.
            if (steerRadians != 0) {
                // Bicycle-model turning radius. A negative steer gives a negative radius, so the
                // arc bends right.
                r1 = BASELINE_M / Math.tan(steerRadians);
            }

            // angle swept along the arc, in radians.
            double theta = meters / r1;
            // Arc motion in the car's own frame: forward r1·sinθ, sideways r1·(1−cosθ), heading
            // change θ. With steer 0.1 rad and a 1 m baseline, r1 ≈ 9.967 m; at speed 0.5 one 0.01
            // s step covers 0.005 m, so θ ≈ 0.0005 rad.
            double dxyt[] = new double[] { r1 * Math.sin(theta), r1 - r1 * Math.cos(theta), theta };
            // Composes the local arc onto the current pose, so dxyt must be expressed in the car
            // frame.
            return LinAlg.xytMultiply(xyt, dxyt);
        }

        public synchronized void setSpeed(double mps)
        {
            speed = mps;
        }

        public synchronized void setSteer(double radians)
        {
            steer = radians;
        }

        public synchronized double[] getXYT()
        {
            // Returns a copy so callers cannot alter the simulator's pose.
            return LinAlg.copy(xyt);
        }

        ArrayList<double[]> trajectory = new ArrayList<double[]>();

        public void run()
        {
            VisWorld.Buffer vb = vw.getBuffer("car");

            VzRobot robot = new VzRobot();

	    double dt = 0.01;
	    
            while (true) {
                synchronized (this) {
                    // Runs under the lock, so getXYT, setSteer and setSpeed never see a
                    // half-updated pose.
                    xyt = forwardPropagate(xyt, steer, speed*dt);

                    // One point is added per step with no limit. Only 'c' clears it.
                    trajectory.add(new double[] { xyt[0], xyt[1] });

                    VisVertexData vd = new VisVertexData(trajectory);

                    vb.addBack(new VzLines(vd, 4, new VzLines.Style[] { new VzLines.Style(new Color(0, 128, 0), 1) }));
                }
                vb.addBack(new VisChain(new Object[] { LinAlg.xytToMatrix(xyt), robot } ));
                vb.swap();

                try {
                    Thread.sleep((int) (1000*dt));
                } catch (InterruptedException ex) {
                }
            }
        }
    }
}
