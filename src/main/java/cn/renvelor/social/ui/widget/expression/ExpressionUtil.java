/*
 * Turns bracketed text codes such as [微笑] into inline emoji images for Android text. Two parallel
 * arrays hold each code and its drawable at the same index, and a static block joins them into
 * expressionMap once, when the class loads. replace converts every known code in a text, and
 * append builds one image for a single code. getRes loads and scales the bitmap that both of those
 * use, and expressionLast finds a known code at the end of a string.
 */
package cn.renvelor.social.ui.widget.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import cn.renvelor.social.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

	/**
	 * Drawable ids in the same order as keyids: entry i is the image for keyids[i], so both arrays
	 * must keep matching order.
	 */
	public static int[]   resids =	{
												R.drawable.smiles_001,R.drawable.smiles_002,R.drawable.smiles_003,R.drawable.smiles_004,
												R.drawable.smiles_005,R.drawable.smiles_006,R.drawable.smiles_007,R.drawable.smiles_008,
												R.drawable.smiles_009,R.drawable.smiles_010,R.drawable.smiles_011,R.drawable.smiles_012,
												R.drawable.smiles_013,R.drawable.smiles_014,R.drawable.smiles_015,R.drawable.smiles_016,
												R.drawable.smiles_017,R.drawable.smiles_018,R.drawable.smiles_019,R.drawable.smiles_020,
												R.drawable.smiles_021,R.drawable.smiles_022,R.drawable.smiles_023,R.drawable.smiles_024,
												R.drawable.smiles_025,R.drawable.smiles_026,R.drawable.smiles_027,R.drawable.smiles_028,
												R.drawable.smiles_029,R.drawable.smiles_030,R.drawable.smiles_031,R.drawable.smiles_032,
												R.drawable.smiles_033,R.drawable.smiles_034,R.drawable.smiles_035,R.drawable.smiles_036,
												R.drawable.smiles_037,R.drawable.smiles_038,R.drawable.smiles_039,R.drawable.smiles_040,
												R.drawable.smiles_041,R.drawable.smiles_042,R.drawable.smiles_043,R.drawable.smiles_044,
												R.drawable.smiles_045,R.drawable.smiles_046,R.drawable.smiles_047,R.drawable.smiles_048,
												R.drawable.smiles_049,R.drawable.smiles_050,R.drawable.smiles_051,R.drawable.smiles_052,
												R.drawable.smiles_053,R.drawable.smiles_054,R.drawable.smiles_055,R.drawable.smiles_056,
												R.drawable.smiles_057,R.drawable.smiles_058,R.drawable.smiles_059,R.drawable.smiles_060,
												R.drawable.smiles_061,R.drawable.smiles_062,R.drawable.smiles_063,R.drawable.smiles_064,

									    };

	/**
	 * Codes as they appear in text; ExpressionView also walks this array in order, so reordering
	 * it moves icons in the picker too.
	 */
	public static String[] keyids = { 
												"[微笑]", "[大笑]","[调皮]","[花痴]",
												"[飞吻]","[害羞]","[大哭]","[破涕为笑]",
												"[愤怒]","[汗]","[担忧]","[刺瞎]",
												"[惊悚]","[得意]","[偷笑]","[吃惊]",
												"[撇嘴]","[亲嘴]","[委屈]","[拜托]",
												"[鄙视]","[再见]","[抚摸]","[生病]",
												"[惊恐]","[悠闲]","[无语]","[嘿嘿]",
												"[恶魔]","[石化]","[爱心]","[心碎]",
												"[猪头]","[睡觉]","[吹气]","[大便]",
												"[牛逼]","[差劲]","[胜利]","[祈祷]",
												"[鼓掌]","[勾引]","[ok]","[抱拳]",
												"[爱情]","[红唇]","[太阳]","[雨天]",
												"[礼物]","[炸弹]","[打针]","[蛋糕]",
												"[刀]","[菜刀]","[唱歌]","[高跟鞋]",
												"[比基尼]","[秘密]","[18禁]","[警车]",
												"[救护车]","[啤酒]","[吸烟]","[米饭]",

											    };

	public static HashMap<String, Integer>expressionMap=new HashMap<String, Integer>();
	
	static{
		// The loop is bounded by keyids, so resids must have at least as many entries.
		for(int i=0;i<keyids.length;i++){
			expressionMap.put(keyids[i], resids[i]);
		}
	}
	
	public static CharSequence replace(Context context,CharSequence str){
		SpannableStringBuilder ssb=null;
		try {
			ssb=new SpannableStringBuilder(str);
			String tmpStr=null;
			// Matches any bracketed run without nested brackets; runs that are not in the map are
			// found but left as plain text.
			Pattern pattern = Pattern.compile("\\[([^\\[\\]]+)\\]");
	        // The matcher scans the original text while edits go to ssb. This works because each
	        // replacement has the same text and length as its match, so later offsets still line
	        // up: in "a[微笑]b" the match spans 1 to 5, and that same range is replaced in ssb.
	        Matcher matcher = pattern.matcher(str);
	        Integer tmpResInteger;
	        ImageSpan imageSpan;
	        SpannableString ss;
	        int start,end;
	        while(matcher.find()){  
	        	tmpStr=matcher.group();
	        	tmpResInteger=expressionMap.get(tmpStr);
	        	start=matcher.start();
	        	end=matcher.end();
	        	if(tmpResInteger!=null){
	        		// ALIGN_BASELINE keeps the icon on the text baseline; the bitmap is the scaled
	        		// one from getRes.
	        		imageSpan=new ImageSpan(context,getRes(context, tmpResInteger),ImageSpan.ALIGN_BASELINE);
		            ss=new SpannableString(tmpStr);
		            ss.setSpan(imageSpan, 0, tmpStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		            ssb.replace(start, end, ss);
	        	}
	        }
		} catch (Exception e) {
			return str;
		}
		return ssb;
	}
	
	public static CharSequence append(Context context,CharSequence str){
		SpannableStringBuilder ssb=null;
		try {
			ssb=new SpannableStringBuilder();
			// For a code missing from the map, get returns null and unboxing it throws; the catch
			// then returns the plain text.
			ImageSpan imageSpan=new ImageSpan(context,getRes(context, expressionMap.get(str)));
	        SpannableString ss=new SpannableString(str);
	        ss.setSpan(imageSpan, 0, str.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        ssb.append(ss);
	        
		} catch (Exception e) {
			return str;
		}
		return ssb;
	}
	
	/**
	 * Decodes the drawable and scales it to a square of expression_icon_size pixels, so every
	 * emoji shows at one size whatever its source dimensions.
	 */
	private static Bitmap getRes(Context context,int resID){
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.expression_icon_size);
		return Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(context.getResources(), resID), size,
				size, true);
	}
	
	/**
	 * Returns where the trailing code starts, or -1. For "hi[微笑]" the last [ is at 2 and "[微笑]" is
	 * in the map, so it returns 2; for "hi]", or a string ending in an unknown code, it returns
	 * -1.
	 */
	public static int expressionLast(String str){
		if(str.endsWith("]")){
			int start_index=str.lastIndexOf("[");
			if(start_index!=-1){
				String tmp=str.substring(start_index);
				if( expressionMap.containsKey(tmp)){
					return start_index;
				}else{
					return -1;
				}
			}
		}
		return -1;
	}
}
