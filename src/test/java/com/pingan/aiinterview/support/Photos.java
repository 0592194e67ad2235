package com.pingan.aiinterview.support;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Photos for the face checks: a light oval on a dark ground, placed by its centre. */
public final class Photos {

    private Photos() {
    }

    public static byte[] face(int centreX, int centreY) throws IOException {
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 40, 60));
        g.fillRect(0, 0, 240, 320);
        g.setColor(new Color(230, 190, 160));
        g.fillOval(centreX - 60, centreY - 80, 120, 160);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }
}
