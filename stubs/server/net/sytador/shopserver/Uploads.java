// Stand-in for the app's file upload server (FileUpload/Upload.aspx?<params>, the multipart part
// "attachFile"): it keeps each posted file in memory, serves it back at /upload/<folder>/<n>.<ext>,
// and answers in the "key:value," pairs that the app reads. The image search takes an uploaded
// picture for the goods whose picture (one colour, see ShopServer.image) is nearest its mean colour.
package net.sytador.shopserver;

import net.sytador.shopserver.Catalog.Goods;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Uploads {

    /** The kept files by their path on this server. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    /** Keeps the file of a multipart body posted with the given query; the answer, or null when the body holds none. */
    String store(String base, String query, String contentType, byte[] body) {
        String folder = "files";
        for (String p : (query == null ? "" : query).split("&")) if (p.startsWith("folder=") && p.length() > 7) folder = p.substring(7).replaceAll("[^\\w-]+", "_");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + String.valueOf(contentType).replaceFirst(".*boundary=", "")))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"attachFile\"")) continue;
            String name = part.substring(0, head).replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
            byte[] file = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String path = "/upload/" + folder + "/" + (files.size() + 1) + name.replaceFirst("^[^.]*", "");
            files.put(path, file);
            BufferedImage img = picture(file);
            return "result:OK,path:" + base + path + ",conv_file_size:" + file.length + ",conv_width:" + (img == null ? 0 : img.getWidth())
                    + ",conv_height:" + (img == null ? 0 : img.getHeight()) + ",src_file_name:" + name + ",src_file_full_path:" + path
                    + ",log_no:" + files.size() + ",";
        }
        return null;
    }

    /** The goods that look like the uploaded picture at the given url, or null when it names none. */
    Goods lookalike(Catalog cat, String url) {
        byte[] file = files.get(url.replace(cat.base, ""));
        BufferedImage img = file == null ? null : picture(file);
        if (img == null) return null;
        long[] sum = new long[3];
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                Color c = new Color(img.getRGB(x, y));
                sum[0] += c.getRed();
                sum[1] += c.getGreen();
                sum[2] += c.getBlue();
            }
        }
        long n = (long) img.getWidth() * img.getHeight();
        return cat.goods.stream().min(Comparator.comparingLong(g -> {
            Color c = new Color(Integer.parseInt(ShopApi.hash("/img/goods/" + g.gd_no + ".png").substring(0, 6), 16));
            long r = c.getRed() - sum[0] / n, gr = c.getGreen() - sum[1] / n, b = c.getBlue() - sum[2] / n;
            return r * r + gr * gr + b * b;
        })).orElse(null);
    }

    private static BufferedImage picture(byte[] file) {
        try {
            return ImageIO.read(new ByteArrayInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
