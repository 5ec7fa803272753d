// Stand-in for the APRIL toolkit's ParameterGUI: a panel of named sliders whose values worker threads read.
package april.util;

import java.awt.GridLayout;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class ParameterGUI extends JPanel
{
    static final int STEPS = 1000;

    private final Map<String, Double> values = new ConcurrentHashMap<String, Double>();

    public ParameterGUI()
    {
        super(new GridLayout(0, 2));
    }

    public void addDoubleSlider(String name, String desc, double min, double max, double value)
    {
        JLabel label = new JLabel();
        JSlider slider = new JSlider(0, STEPS, (int) Math.round((value - min) / (max - min) * STEPS));
        slider.addChangeListener(e -> set(name, desc, label, min + (max - min) * slider.getValue() / STEPS));
        set(name, desc, label, value);
        add(label);
        add(slider);
    }

    private void set(String name, String desc, JLabel label, double value)
    {
        values.put(name, value);
        label.setText(String.format("%s: %.3f", desc, value));
    }

    public double gd(String name)
    {
        return values.get(name);
    }
}
