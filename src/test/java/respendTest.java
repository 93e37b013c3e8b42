import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program once through respend.main, as a user does, and drives its jobs on the
 * running window (under xvfb-run where there is no display).
 */
public class respendTest {
	static JFrame fenetre;
	static respend p;
	// l'etat du programme juste apres son demarrage, une fois le thread lance
	static double lDepart, aDepart;
	static String[] champsDepart;

	@BeforeClass
	public static void demarre() throws Exception {
		respend.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof JFrame)
				fenetre = (JFrame) f;
		p = (respend) fenetre.getContentPane().getComponent(0);
		// The thread loops from init on; by the first paint it has integrated many steps.
		attend(() -> p.d.img != null);
		lDepart = p.l;
		aDepart = p.a;
		champsDepart = new String[] { p.tfk.getText(), p.tfdt.getText(), p.tm.getText(),
				p.tamortl.getText(), p.tamorta.getText(), p.ttempo.getText() };
	}

	static void attend(BooleanSupplier condition) throws InterruptedException {
		long fin = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("délai dépassé", System.currentTimeMillis() < fin);
			Thread.sleep(5);
		}
	}

	@Test
	public void demarrage() {
		assertEquals("Mouvement du ressort pendulaire", fenetre.getTitle());
		assertEquals("20.0 0.015 1.0 0.2 0.2 10", String.join(" ", champsDepart));
		assertEquals(1.4905, lDepart, 1e-9);
		assertEquals(0.0, aDepart, 1e-9);
	}

	@Test
	public void mouvement() throws Exception {
		p.d.deplace = true;
		// once the thread sleeps, no step under way can overwrite what is set here
		attend(() -> p.trace.getState() == Thread.State.TIMED_WAITING);
		p.a = 0.5;
		p.ap = 0.0;
		p.lp = 0.0;
		p.d.deplace = false;
		attend(() -> p.a < 0.0);
		int[] point = new int[1];
		EventQueue.invokeAndWait(() -> point[0] = ((BufferedImage) p.d.img).getRGB(p.XC, p.YC));
		assertEquals(Color.black.getRGB(), point[0]);
	}

	@Test
	public void ok() throws Exception {
		p.tfk.setText("-40");
		p.tm.setText("abc");
		p.ttempo.setText("5");
		EventQueue.invokeAndWait(() -> p.cmd.ok
				.dispatchEvent(new ActionEvent(p.cmd.ok, ActionEvent.ACTION_PERFORMED, "Ok")));
		assertEquals(40.0, p.k, 0.0);
		assertEquals(1.0, p.m, 0.0);
		assertEquals(40.0, p.ksm, 0.0);
		assertEquals(5, p.tempo);
		assertEquals("40.0 1.0 5", p.tfk.getText() + " " + p.tm.getText() + " " + p.ttempo.getText());
	}
}
