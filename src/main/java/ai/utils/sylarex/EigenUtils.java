package ai.utils.sylarex;

import java.util.Arrays;

public class EigenUtils {

	private static final String _SEPERATORS = "[,;:\\s]+";

	/**
	 * parses the numbers of a key, e.g. "1,2" or "1 2"
	 */
	public static double[] string2double(String seq) {
		String[] items = seq.trim().split(_SEPERATORS);
		double[] result = new double[items.length];
		int count = 0;
		for (String item : items) {
			if (!item.isEmpty())
				result[count++] = Double.parseDouble(item);
		}
		return Arrays.copyOf(result, count);
	}

	/**
	 * per column the largest |value|, 0 becomes 1
	 */
	public static double[] getMaxs(double[][] seqs) {
		int width = 0;
		for (double[] seq : seqs)
			width = Math.max(width, seq.length);
		
		double[] result = new double[width];
		for (double[] seq : seqs) {
			for (int i = 0; i < seq.length; i++)
				result[i] = Math.max(result[i], Math.abs(seq[i]));
		}
		for (int i = 0; i < width; i++) {
			if (result[i] == 0)
				result[i] = 1;
		}
		return result;
	}

	/**
	 * seq[i] / scale[i]; unchanged where there is no factor or it is 0
	 */
	public static double[] scale(double[] seq, double[] scale) {
		double[] result = new double[seq.length];
		for (int i = 0; i < seq.length; i++) {
			if (scale == null || i >= scale.length || scale[i] == 0)
				result[i] = seq[i];
			else
				result[i] = seq[i] / scale[i];
		}
		return result;
	}
}
