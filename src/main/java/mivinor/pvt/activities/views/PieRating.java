/*
 * Draws a circle split into one equal slice per answer of a question, labelled with each answer's
 * text, and lets the user pick an answer by touching or dragging over a slice. Picking animates a
 * fill from the top through the chosen slice, and labels before, at and after the chosen index use
 * three paints. onSizeChanged sets the center, radius and bounds that onDraw and touch handling
 * rely on, so geometry is only meaningful after layout. setQuestion must come first, since letters
 * are resolved against its answers; on release, the listener receives the chosen letter.
 */
package mivinor.pvt.activities.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import mivinor.pvt.R;
import mivinor.pvt.api.data.conference.Answer;
import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.utils.Ui;
import mivinor.pvt.utils.bezier.BezierAnimation;

/*
	A class designed to show a pie chart of a question's answers.
 */
public class PieRating extends View {

	public interface OnClickListener
	{
		void answerClicked(char letter);
	}


	private static final long ANIMATION_MILLIS = 200;

	private static final int BORDER_WIDTH_PIXELS = 10;
	/**
	 * -90 degrees is the top of the circle in Android's clockwise angles, so slice 0 begins at
	 * twelve o'clock.
	 */
	private static final int START_ANGLE = -90;

	private static final float SEPARATOR_WIDTH_PIXELS = 1.5f;

	/**
	 * Marks that no answer is chosen; choice holds it whenever choiceIndex is INVALID_INDEX.
	 */
	private static final char INVALID_LETTER = '\0';
	private static final int INVALID_INDEX = -1;

	private static final float TEXT_RADIUS_RATIO = 0.65f;
	private static final float TEXT_SIZE_RATIO = 0.18f;
	private static final float TEXT_SELECTED_SIZE_RATIO = 0.27f;

	char choice = INVALID_LETTER;
	Question question;
	int numAnswers = INVALID_INDEX;
	int choiceIndex = INVALID_INDEX;
	float radius = 0;
	PointF center = new PointF();
	RectF pieBounds = new RectF();

	Paint backgroundPaint;
	Paint borderPaint;
	Paint accentPaint;
	Paint textBelowPaint;
	Paint textAbovePaint;
	Paint textSelectedPaint;

	BezierAnimation anim;
	OnClickListener listener;

	// declaring temps here avoids creating new objects during drawing
	PointF temp = new PointF();

	public PieRating(Context context) {
		super(context);
		init();
	}

	public PieRating(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PieRating(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		Resources res = getResources();

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(res.getColor(R.color.pie_background_color));

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(res.getColor(R.color.pie_border_color));
		borderPaint.setStrokeWidth(SEPARATOR_WIDTH_PIXELS);

		accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		accentPaint.setColor(res.getColor(R.color.pie_accent_color));

		textBelowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textBelowPaint.setColor(res.getColor(R.color.pie_selected_text_color));
		textBelowPaint.setTypeface(Ui.robotoLight());

		textSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textSelectedPaint.setColor(res.getColor(R.color.pie_selected_text_color));
		textSelectedPaint.setTypeface(Ui.robotoLight());

		textAbovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textAbovePaint.setColor(res.getColor(R.color.pie_text_color));
		textAbovePaint.setTypeface(Ui.robotoLight());
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	public void setColor(int color) {
		accentPaint.setColor(color);
	}

	public void setQuestion(Question question) {
		// Re-applying the previous letter below keeps it selected only if the new question has an
		// answer with that letter.
		this.question = question;
		// numAnswers stays INVALID_INDEX (-1) for a null question, which makes onDraw skip slices
		// and labels and getTouchIndex reject touches.
		numAnswers = (question != null ? question.answers.size() : INVALID_INDEX);
		// it's untidy but setAnswer handles question == null
		// i.e. calling with invalid letter clears everything
		setAnswer(choice);
	}

	public void setAnswer(char letter) {
		int oldIndex = choiceIndex;
		// An oldIndex of INVALID_INDEX gives sweepAngle(-1) = 0, so a first selection animates out
		// from nothing.
		choiceIndex = getAnswerIndex(letter);
		if (choiceIndex != INVALID_INDEX) {
			choice = letter;
			if (oldIndex != choiceIndex) {
				// only rebuild animation if it's changed
				// (this stops constant animating and jittering when dragging in the center)
				anim = BezierAnimation.linear(0, ANIMATION_MILLIS,
						sweepAngle(oldIndex), sweepAngle(choiceIndex));
			}
		}
		else {
			// An unknown letter, or any letter while question is null, clears the selection and
			// the fill.
			choice = INVALID_LETTER;
			anim = null;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN ||
				action == MotionEvent.ACTION_MOVE ||
				action == MotionEvent.ACTION_UP) {
			// Touches outside the pie give INVALID_LETTER and leave the last selection in place,
			// so dragging off the edge keeps it.
			int index = getTouchIndex(event);
			char letter = getIndexLetter(index);
			if (letter != INVALID_LETTER) {
				setAnswer(letter);
			}
			// On release, the listener gets the current choice even when the finger lifts outside
			// the pie, as long as some answer is selected.
			if (action == MotionEvent.ACTION_UP &&
					listener != null && choice != INVALID_LETTER) {
				listener.answerClicked(choice);
				performClick();
			}
		}
		else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);

		// draw some background
		canvas.drawCircle(center.x, center.y + 3, radius + BORDER_WIDTH_PIXELS + 2, backgroundPaint);
		// The background circle above is drawn 3 px lower and 2 px wider than this border circle.
		// The inner background disc then leaves a 10 px border-colored ring.
		canvas.drawCircle(center.x, center.y, radius + BORDER_WIDTH_PIXELS, borderPaint);
		canvas.drawCircle(center.x, center.y, radius, backgroundPaint);

		if (numAnswers > 0) {
			if (choiceIndex != INVALID_INDEX && anim != null) {
				// The fill always starts at slice 0's start angle and sweeps the animated angle,
				// so it covers every slice up to the chosen one.
				float angle = anim.getValue(System.currentTimeMillis());
				canvas.drawArc(pieBounds, startAngle(0), angle, true, accentPaint);
			}

			// draw the slice borders
			for (int i = 0; i < numAnswers; i++) {
				// One line per slice, from the center to the middle of the ring, at each slice's
				// start angle.
				aroundCenter(startAngle(i), radius + (BORDER_WIDTH_PIXELS / 2), temp);
				canvas.drawLine(center.x, center.y, temp.x, temp.y, borderPaint);
			}

			// draw answer labels around the pie
			int i = 0;
			// numAnswers is positive only after setQuestion received a non-null question, so
			// question is non-null here.
			for (Answer answer : question.answers) {
				Paint paint;
				// Labels before the chosen index, at it and after it use three paints; the
				// selected one is also drawn larger.
				if (i < choiceIndex) {
					paint = textBelowPaint;
				}
				else if (i == choiceIndex) {
					paint = textSelectedPaint;
				}
				else {
					paint = textAbovePaint;
				}
				aroundCenter(midAngle(i), radius * TEXT_RADIUS_RATIO, temp);
				drawTextCentered(canvas, answer.text, temp, paint);
				i++;
			}
		}

		// Requesting another frame until the animation ends is what keeps it moving.
		if (anim != null && !anim.hasEnded()) {
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int uw = w - getPaddingLeft() - getPaddingRight();
		int uh = h - getPaddingTop() - getPaddingBottom();
		// Example: 200 × 150 with no padding gives radius 75 and center (100, 75). After the
		// border is taken off, the radius is 65 and pieBounds runs from (35, 10) to (165, 140).
		radius = Math.min(uw, uh) / 2f;

		float centerX = getPaddingLeft() + uw / 2f;
		float centerY = getPaddingTop() + uh / 2f;
		center = new PointF(centerX, centerY);

		radius -= BORDER_WIDTH_PIXELS;  // leave place for border
		pieBounds = new RectF(
				centerX - radius, centerY - radius,
				centerX + radius, centerY + radius);

		// Text scales with the pie: at radius 65, labels are 11.7 px and the selected one is 17.55
		// px.
		textBelowPaint.setTextSize(radius * TEXT_SIZE_RATIO);
		textSelectedPaint.setTextSize(radius * TEXT_SELECTED_SIZE_RATIO);
		textAbovePaint.setTextSize(radius * TEXT_SIZE_RATIO);
	}


	private int getAnswerIndex(char letter) {
		if (question != null) {
			int i = 0;
			for (Answer answer : question.answers) {
				if (answer.letter == letter) {
					return i;
				}
				i++;
			}
		}
		return INVALID_INDEX;
	}

	private char getIndexLetter(int index) {
		if (question != null && index >= 0 && index < question.answers.size()) {
			return question.answers.get(index).letter;
		}
		return INVALID_LETTER;
	}

	private int getTouchIndex(MotionEvent e) {
		float dx = e.getX() - center.x;
		float dy = center.y - e.getY();  // inverted because screen y grows downwards
		int i;
		// Points farther than radius from the center, including the border ring, map to no slice.
		if (numAnswers <= 0 || Math.hypot(dx, dy) > radius) {
			i = INVALID_INDEX;
		}
		else {
			double ang = Math.toDegrees(Math.atan2(dy, dx));
			ang = -ang - START_ANGLE;  // flip because of Android y-scale, subtract start angle
			if (ang < 0) {
				ang += 360;
			}
			// Example with four answers: straight up gives atan2 90°, then -90 + 90 = 0, slice 0.
			// Right gives 90, slice 1. Down gives 180, slice 2. Left gives -90, which wraps to
			// 270, slice 3.
			i = (int)(ang / sliceAngle());
		}
		return i;
	}


	private float sliceAngle() {
		// Zero answers give 0, so the angle helpers never divide by zero.
		return numAnswers > 0 ? (360f / numAnswers) : 0;
	}

	private float sweepAngle(int index) {
		return ((index + 1) * sliceAngle());
	}

	private float startAngle(int index) {
		// With four answers, slice 0 starts at -90°, slice 1 at 0°, and midAngle(1) is 45°.
		return sweepAngle(index - 1) + START_ANGLE;
	}

	private float endAngle(int index) {
		return startAngle(index) + sliceAngle();
	}

	private float midAngle(int index) {
		return (startAngle(index) + endAngle(index)) / 2f;
	}


	// writes into the given point to avoid allocations during drawing
	private void aroundCenter(float degrees, float radius, PointF out) {
		// Screen y grows downwards, so increasing degrees move clockwise, matching drawArc.
		out.x = center.x + (float)Math.cos(Math.toRadians(degrees)) * radius;
		out.y = center.y + (float)Math.sin(Math.toRadians(degrees)) * radius;
	}

	private void drawTextCentered(Canvas canvas, String text, PointF center, Paint paint) {
		float width = paint.measureText(text);
		float asc = paint.ascent();
		float desc = paint.descent();
		// ascent is negative and descent positive, so subtracting their average moves the baseline
		// down to center the glyphs. For example, ascent -20 and descent 5 put the baseline 7.5 px
		// below the point.
		canvas.drawText(text, center.x - (width / 2), center.y - ((asc + desc) / 2), paint);
	}

}
