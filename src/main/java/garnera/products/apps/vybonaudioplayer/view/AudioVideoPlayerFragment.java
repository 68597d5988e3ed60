/*
 * Empty fragment: onCreate only calls the superclass, and it supplies no view.
 */
package garnera.products.apps.vybonaudioplayer.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class AudioVideoPlayerFragment extends Fragment
{
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
