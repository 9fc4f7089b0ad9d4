/*
 * Trains a libSVM classifier from a map of sequence strings to weight arrays and predicts weights
 * for new sequences. Features are scaled by a per-column scale built from column maxima, and the
 * model and scale live in static fields shared by every instance. distributeWeight(Map) sets both
 * fields in memory only; setModel and setScale write them to their map files, and getModel and
 * getScale reload them lazily when empty. collectWeight needs both fields set first, either by
 * training or by getModel. setSVM writes the scaled samples as a libSVM text file using the
 * already stored scale.
 */
package ai.sylarex;

import ai.core.svm.svm;
import ai.core.svm.svm_model;
import ai.core.svm.svm_node;
import ai.core.svm.svm_parameter;
import ai.core.svm.svm_problem;
import ai.exception.StoreException;
import ai.model.IModel;
import ai.utils.sylarex.EigenUtils;
import ai.utils.format.FormatUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * SVM-Image-weight-graph is suitable for data sampled by image.
 * With N DNA/Protein sequences and X spots on each sequence,
 * Once having seen these seqs, user knows the theta.
 */
public class ModelSVMGraph extends ImageWeightGraph {

	private static boolean _DEBUG_1 = false;
	private static boolean _DEBUG_2 = false;
	private static boolean _DEBUG_3 = false, _DEBUG_4 = false, _DEBUG_5 = false;
	static { /// debug levels
		if (AiGlobalSylarex._DEBUG_LEVEL >= 5)
			_DEBUG_5 = true;
		if (AiGlobalSylarex._DEBUG_LEVEL >= 4)
			_DEBUG_4 = true;
		if (AiGlobalSylarex._DEBUG_LEVEL >= 3)
			_DEBUG_3 = true;
		if (AiGlobalSylarex._DEBUG_LEVEL >= 2)
			_DEBUG_2 = true;
		if (AiGlobalSylarex._DEBUG_LEVEL >= 1)
			_DEBUG_1 = true;
	};

	/**
	 * Numbers keep five decimals and at least one integer digit, so 0.123456 is written as
	 * 0.12346.
	 */
	private static final String _FORMAT = "#####0.00000";
	private static final String _SEPERATOR = ":";
	private static String _SVM_FILE = MAP_FILE_SVM;
	private static String _SCALE_FILE = MAP_FILE_SCALE;
	private static final String _SEPERATOR_ELEMENT = " ";
	private static final String _SEPERATOR_LOCATION = ":";

	private static String _DEBUG_FILE = MAP_FILE_SVM_DEBUG;
	
	/**
	 * Static, so a model or scale set through one instance is used by all of them.
	 */
	private static IModel _m_model = null;
	private static double[] _m_scale = null;
	
	public ModelSVMGraph() {
		
	}
	
	
	/**
	 * saves the libSVM model to the given file
	 */
	private boolean storeModel(IModel model, String mapFile) throws StoreException {
		boolean result = false;
		try {
			// The model must be an svm_model, otherwise the cast fails before any file is written.
			svm.svm_save_model(mapFile, (svm_model) model);
			result = true;
		} catch (IOException e) {
			result = false;
			if (_DEBUG_2)
				System.out.println("FileWriter ModelWeightGraph when writting data!");
			throw new StoreException(e); // [2]
		}
		return result;
	}
	/**
	 * Writes the model and then the current in-memory scale; exceptions are printed, not thrown,
	 * and the returned flag is then whatever was assigned before the failure.
	 */
	public boolean setModel(IModel model) {
		boolean result = false;
		_m_model = model;
		
		try {
			result = storeModel(_m_model, _SVM_FILE);
			result &= storeScale(_m_scale, _SCALE_FILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * the prefix of 'sacle' is 'location : factor'
	 * 
	 * </p> value1:factor1
	 * </p> value of scale range and factor
	 */
	private boolean storeScale(double[] scale, String mapFile)  throws StoreException {
		boolean result = false;
		File DiagFile = new File(mapFile);
		DecimalFormat df = new DecimalFormat(_FORMAT);
		
		FileWriter fw = null;
		try {
			fw = new FileWriter(DiagFile, false); // FNF Exception
			
			for (int i = 0; i < scale.length; i++) {
				String map_data_line = "";
				
				// format
				map_data_line += "" + i;
				map_data_line += _SEPERATOR;
				map_data_line += df.format(scale[i]);
				map_data_line += "\n";
				
				fw.write(map_data_line);
			}
			
			result = true;
		} catch (IOException e) {
			result = false;
			if (_DEBUG_2)
				System.out.println("FileWriter ModelWeightGraph when writting data!");
			throw new StoreException(e); // [2]
		} finally {
			try {
				// A failure while closing is also wrapped in StoreException, even after a
				// successful write.
				if (fw != null)
					fw.close();
			} catch (IOException e) {
				if (_DEBUG_1)
					System.out.println("FileWriter IOException when closing file!");
				throw new StoreException(e);
			}
		}
		return result;
	}
	public boolean setScale(double scale[]) {
		boolean result = false;
		_m_scale = scale;

		try {
			result = storeScale(_m_scale, _SCALE_FILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public IModel getModel() {
		// Loads the model and scale together only while the model is null; a missing model file
		// leaves it null, so the next call tries the files again.
		if (this._m_model == null) {
			try {
				this._m_model = loadModel(_SVM_FILE);
				this._m_scale = loadScale(_SCALE_FILE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		IModel result = _m_model;
		return result;
	}

	/**
	 * @return null for:<p>
	 * 			FileNotFoundException
	 * @throws StoreException
	 */
	private IModel loadModel(String mapFile) throws StoreException {
		svm_model result = null;
		
		try {
			result = svm.svm_load_model(mapFile);
		} catch (FileNotFoundException e) { // [1]
			if (_DEBUG_1)
				System.out.println("[Landing]File " + mapFile + " not found, will use data from memory!");
		} catch (IOException e) {
			if (_DEBUG_2)
				System.out.println("FileReader Exception @ModelWeightGraph when reading data!");
			throw new StoreException(e); // [2]
		}

		return result;
	}
	
	public double[] getScale() {
		if (this._m_scale == null) {
			try {
				this._m_scale = loadScale(_SCALE_FILE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		double[] result = this._m_scale;
		return result;
	}

	/**
	 * @return null if the file is not found
	 * @throws StoreException 
	 */
	public double[] loadScale(String mapFile) throws StoreException {
		double[] result = null;
		FileReader fr = null;
		BufferedReader br = null;
		Map<Integer, Double> map = new HashMap<Integer, Double>();
		try {
			fr = new FileReader(mapFile);
			br = new BufferedReader(fr);
			
			String s = null;
			while ((s = br.readLine()) != null) { // [4]
				if (_DEBUG_5)
					System.out.println("[DEBUG-5]Read line @ModelWeightGraph:loadMap() : " + s);
				String[] kv = s.split(_SEPERATOR);
				String k = kv[0];
				String v = kv[1];
				
				Integer index = Integer.valueOf(k);
				Double factor = Double.valueOf(v);
				map.put(index, factor);
				if (_DEBUG_5)
					System.out.println("[DEBUG-5]map size :" + map.size() + " with current key/v @ModelWeightGraph:loadMap() : " + k + "/" + v);
			}
			result = new double[map.size()];
			for (Iterator<Map.Entry<Integer, Double>> iter = map.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<Integer, Double> entry = iter.next();
				int key = entry.getKey();
				double value = entry.getValue();
				result[key] = value;
			}
		} catch (FileNotFoundException e) { // [1]
			if (_DEBUG_1)
				System.out.println("[Landing]File " + mapFile + " not found, will use data from memory!");
		} catch (IOException e) {
			if (_DEBUG_2)
				System.out.println("FileReader Exception @ModelWeightGraph when reading data!");
			throw new StoreException(e); // [2]
		} finally {
			try {
				if (br != null)
					br.close();
				if (fr != null)
					fr.close();
			} catch (IOException e) {
				if (_DEBUG_1)
					System.out.println("FileReader Exception @ModelWeightGraph when closing file!");
				throw new StoreException(e);
			}
		}

		return result;
	}

	public IModel distributeWeight(Map<String, Double[]> map) {
		int sCount = map.size();
		double[][] seqs = new double[sCount][];
		double[] weights = new double[sCount];
		int count = 0;
		for (Iterator<Map.Entry<String, Double[]>> iter = map.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, Double[]> entry = iter.next();
			String keyseq = entry.getKey();
			Double[] value = entry.getValue();
			
			seqs[count] = EigenUtils.string2double(keyseq);
			// The weight is the second element of each value array, so every array needs at least
			// two entries.
			weights[count++] = value[1];
		}
		
		double eigen_max[] = EigenUtils.getMaxs(seqs);
		for (int i = 0; i < eigen_max.length; i++) {
			eigen_max[i] = eigen_max[i] / (1);
		}
		// The scale must be set before scale(seqs) runs, because scaling reads _m_scale; neither
		// the model nor the scale is written to file here.
		_m_scale = eigen_max;
		return _m_model = distributeWeight(scale(seqs), weights);
	}

	/**
	 * create a diag file for libSVM to test/train
	 * @param map
	 */
	public void setSVM(Map<String, Double[]> map) {
		int sCount = map.size();
		double[][] seqs = new double[sCount][];		
		double[] weights = new double[sCount];
		// loads _m_scale, which scale() uses
		getScale();
		int count = 0;
		for (Iterator<Map.Entry<String, Double[]>> iter = map.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, Double[]> entry = iter.next();
			String keyseq = entry.getKey();
			Double[] value = entry.getValue();
			
			seqs[count] = EigenUtils.string2double(keyseq);
			weights[count++] = value[1];
		}
		
		// Scaling uses the scale loaded from file rather than maxima from this map, keeping the
		// file in line with a previously trained model.
		double[][] useqs = scale(seqs);
		
		try {
			storeSVM(useqs, weights, _DEBUG_FILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * store format for libSVM<p>
	 * one line per sample: signed weight, then 'location:value' pairs
	 */
	private boolean storeSVM(double[][] useqs, double[] weights, String mapFile)  throws StoreException {
		boolean result = false;
		File SVMFile = new File(mapFile);
		DecimalFormat df = new DecimalFormat(_FORMAT);
		
		FileWriter fw = null;
		try {
			fw = new FileWriter(SVMFile, false); // FNF Exception
			
			for (int i = 0; i < weights.length; i++) {
				String map_data_line = "";
				
				// + : weight
				String y = "";
				// Weights become signed integer labels by truncation, so 2.7 gives +2, -1.0 gives
				// -1, 0.5 gives +0 and 0 gives an empty label.
				if (weights[i] > 0) {
					y += "+";
					y += (int)weights[i];
				} else if (weights[i] < 0) {
					y += "-";
					y += (int)(-1 * weights[i]);
				}
				map_data_line += y;
				map_data_line += _SEPERATOR_ELEMENT;
				
				// xs
				String x = "";
				// Feature positions are written 1-based, so the row {0.5, 1} with weight 1 becomes
				// "+1 1:0.50000 2:1.00000 " with a trailing space.
				for (int j = 0; j < useqs[i].length; j++) {
					x += (j+1);
					x += _SEPERATOR_LOCATION;
					x += df.format(useqs[i][j]);
					x += _SEPERATOR_ELEMENT;
				}
				map_data_line += x;
				map_data_line += "\n";
				
				fw.write(map_data_line);
			}
			
			result = true;
		} catch (IOException e) {
			result = false;
			if (_DEBUG_2)
				System.out.println("FileWriter ModelWeightGraph when writting data!");
			throw new StoreException(e); // [2]
		} finally {
			try {
				if (fw != null)
					fw.close();
			} catch (IOException e) {
				if (_DEBUG_1)
					System.out.println("FileWriter IOException when closing file!");
				throw new StoreException(e);
			}
		}
		return result;
	}
	
	/**
	 * trains an SVM model on the scaled sequences and their weights
	 */
	private IModel distributeWeight(double[][] seq, double[] weight) {
		if (_DEBUG_5)
			FormatUtils.printArray("[DEBUG-5]seqs @ModelWeightGraph:distributeWeight()", seq);
		
		svm_parameter param = new svm_parameter();
		// In libSVM, type 0 is C-SVC classification, so weights are treated as class labels rather
		// than regressed values.
		param.svm_type = 0;
		param.kernel_type = 2; /// RBF
		param.degree = 3;
		param.gamma = 0; /// 1 / num_features
		param.coef0 = 0;
		param.nu = 0.5;
		param.cache_size = 100;
		param.C = 1;
		param.eps = 1e-3;
		param.p = 0.1;
		param.shrinking = 1;
		param.probability = 0;
		param.nr_weight = 0;
		param.weight_label = new int[0];
		param.weight = new double[0];
        
        Vector<Double> vy = new Vector<Double>();
		Vector<svm_node[]> vx = new Vector<svm_node[]>();
		int max_index = 0;
		
		for (int i = 0; i < weight.length; i++)
			vy.addElement(weight[i]);

		for (int i = 0; i < seq.length; i++) {
			int m = seq[i].length;
			svm_node[] x = new svm_node[m];
			for (int j = 0; j < m; j++)
			{
				x[j] = new svm_node();
				// Nodes here are 0-based, unlike the 1-based positions in the file from storeSVM;
				// collectWeight uses the same 0-based numbering so features line up with training.
				x[j].index = j;
				x[j].value = seq[i][j];
			}
			if (m > 0)
				max_index = Math.max(max_index, x[m - 1].index + 1); // zero-based index: the number of features
			vx.addElement(x);
		}
		
		svm_problem prob = new svm_problem();
		// The sample count comes from the weights, so seq must have at least that many rows.
		prob.l = vy.size();
		prob.x = new svm_node[prob.l][];
		for (int i = 0; i < prob.l; i++)
			prob.x[i] = vx.elementAt(i);
		prob.y = new double[prob.l];
		for (int i = 0; i < prob.l; i++)
			prob.y[i] = vy.elementAt(i);

		if (param.gamma == 0 && max_index > 0)
			param.gamma = 1.0 / max_index;

		svm_model result = svm.svm_train(prob, param);

		return result; // Model
	}

	/**
	 * predicts the weight of a scaled sequence with the given model
	 */
	private double collectWeight(double[] seq, IModel model) {
		if (_DEBUG_5)
			FormatUtils.printArray("[DEBUG-5]seq @ModelWeightGraph:distributeWeight()", seq);
		
		int m = seq.length;
		svm_node[] x = new svm_node[m];
		for (int j = 0; j < m; j++)
		{
			x[j] = new svm_node();
			x[j].index = j;
			x[j].value = seq[j];
		}
		
		// Returns the label predicted by the model for the already scaled input.
		double result = svm.svm_predict((svm_model) model, x);

		return result;
	}
	
	/**
	 * Scales with _m_scale and predicts with _m_model, so both must be set first through
	 * distributeWeight or getModel.
	 */
	public double collectWeight(double[] seq) {
		if (_DEBUG_4)
			FormatUtils.printArray("[DEBUG-4]Scale factor @ModelWeightGraph:collectWeight()", _m_scale);
		return collectWeight(scale(seq), _m_model);
	}
	
	/**
	 * Each row is scaled on its own against the same shared scale.
	 */
	private double[][] scale(double[][] mat) {
		double[][] resultD = new double[mat.length][];
		for (int i = 0; i < mat.length; i++) {
			double[] seq = mat[i];
			resultD[i] = scale(seq);
		}
		
		return resultD;
	}

	private double[] scale(double[] seq) {
		return EigenUtils.scale(seq, _m_scale);
	}
	
}
