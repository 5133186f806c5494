/*
 * Groups the six measurements of one reading (weights, fats, percent fats, muscles, BMR, BMI) with
 * an entry id and a date string. The constructor fills each slot with a Data that has only its
 * name set, so a getter returns null only after a setter has stored null. toList and toArray
 * flatten the six slots in the same order as Data.DATA_LIST.
 */
package com.torridor.smartdiet.model;

import java.util.ArrayList;
import java.util.List;

public class iLucirData
{
	public static final String ILUCIR_DATA = "iLucirData";
	private String base_doc_entry_id;
	private String date;
	private Data bmi;
	private Data bmr;
	private Data muscles;
	private Data fats;
	private Data per_fats;
	private Data weights;

	public iLucirData()
	{
		bmi = new Data(Data.BMI);
		bmr = new Data(Data.BMR);
		muscles = new Data(Data.MUSCLES);
		fats = new Data(Data.FATS);
		per_fats = new Data(Data.PER_FATS);
		weights = new Data(Data.WEIGHTS);
	}

	public String getBase_doc_entry_id() { return base_doc_entry_id; }

	public void setBase_doc_entry_id(String base_doc_entry_id)
	{
		this.base_doc_entry_id = base_doc_entry_id;
	}

	public Data getBmi() { return bmi; }

	public Data getBmr() { return bmr; }

	public Data getMuscles() { return muscles; }

	public Data getFats() { return fats; }

	public Data getPer_fats() { return per_fats; }

	public Data getWeights() { return weights; }

	public void setBmi(Data bmi)
	{
		this.bmi = bmi;
	}

	public void setBmr(Data bmr)
	{
		this.bmr = bmr;
	}

	public void setMuscles(Data muscles)
	{
		this.muscles = muscles;
	}

	public void setFats(Data fats)
	{
		this.fats = fats;
	}

	public void setPer_fats(Data per_fats)
	{
		this.per_fats = per_fats;
	}

	public void setWeights(Data weights)
	{
		this.weights = weights;
	}

	/**
	 * Returns the held Data objects themselves, so changes made through the list show up in this
	 * object.
	 */
	public List<Data> toList()
	{
		List<Data> ret = new ArrayList<Data>();
		ret.add(weights);
		ret.add(fats);
		ret.add(per_fats);
		ret.add(muscles);
		ret.add(bmr);
		ret.add(bmi);
		return ret;
	}

	/**
	 * Twelve strings as date and value pairs per measurement. A slot built only by name gives a
	 * null date string and "0.0" as its value.
	 */
	public String[] toArray()
	{
		return new String[] { weights.getDateStr(), weights.getDataStr(), fats.getDateStr(), fats.getDataStr(),
				per_fats.getDateStr(), per_fats.getDataStr(), muscles.getDateStr(), muscles.getDataStr(),
				bmr.getDateStr(), bmr.getDataStr(), bmi.getDateStr(), bmi.getDataStr() };
	}

	@Override
	public String toString()
	{
		return String
				.format("iLucirData [\n\tbase_doc_entry_id=%s, \n\tbmi=%s, \n\tbmr=%s, \n\tmuscles=%s, \n\tfats=%s, \n\tper_fats=%s, \n\tweights=%s]",
						base_doc_entry_id, bmi, bmr, muscles, fats, per_fats, weights);
	}

	public String getDate() { return date; }

	public void setDate(String date) { this.date = date; }
}
