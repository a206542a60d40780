/*
 * Label that shows a password's strength text and shades itself according to the numeric score.
 */
package tortadex;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

import jallenor.PasswordStrength;

@SuppressWarnings("serial")
public class DifficultyLabel extends JLabel {

    public DifficultyLabel() {
        super("", CENTER);
        setOpaque(true);
        setPreferredSize(new Dimension(50, 0));
    }

    public void set(String password) {
        double check = PasswordStrength.check(password);
        String strength = PasswordStrength.str(check);
        setText(strength);
        //Set interface colour//
        double max = 40.0;
        if (check > max)
            check = max;
        check = 255.0 * check / max;
        setForeground(new Color((int) check, (int) check, (int) check));
        setBackground(check > 128 ? Color.BLACK : Color.WHITE);
    }
}
