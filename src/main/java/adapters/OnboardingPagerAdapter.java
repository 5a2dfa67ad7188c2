package adapters;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Slides of the first-run wizard, each a header and a description. The wizard gates its Next
 * button on the slide index: 2 country, 3 location permission, 4 overlay permission, 5 storage
 * permission, and the last slide finishes.
 */
public class OnboardingPagerAdapter extends PagerAdapter {

    /**
     * Implemented by the activity that shows the slides.
     */
    public interface OnSlideListener {
    }

    /** Header and description string of each slide, in order. */
    public final int[][] slides = {
            {R.string.onboarding_slide_1_header, R.string.onboarding_slide_1_description},
            {R.string.onboarding_slide_2_header, R.string.onboarding_slide_2_description},
            {R.string.onboarding_slide_3_header, R.string.onboarding_slide_3_description},
            {R.string.onboarding_slide_4_header, R.string.onboarding_slide_4_description},
            {R.string.onboarding_slide_5_header, R.string.onboarding_slide_5_description},
            {R.string.onboarding_slide_6_header, R.string.onboarding_slide_6_description},
            {R.string.onboarding_slide_7_header, R.string.onboarding_slide_7_description}
    };

    public OnSlideListener listener;
    public final Context context;

    public OnboardingPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return slides.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View slide = LayoutInflater.from(context).inflate(R.layout.onboarding_slide, container, false);
        ((TextView) slide.findViewById(R.id.slide_header)).setText(slides[position][0]);
        ((TextView) slide.findViewById(R.id.slide_description)).setText(slides[position][1]);
        container.addView(slide);
        return slide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
