/*
 * Shows the user's mixed audio tracks, read by TrackFile.getItems under the "Mixed" key, in a list
 * that can also hold native ad rows stored as flagged TrackFile entries. Tapping a row records its
 * position, path and URI in fields, then opens a dialog of actions: play, share, set as a system
 * tone, assign to a contact, delete one or delete all. Those recorded fields are read later by the
 * dialog handlers and by onActivityResult. mix_data backs the ArrayAdapter directly, so each
 * insertion or removal is followed by notifyDataSetChanged. The ad-insertion methods rely on
 * onCreateView having already set mInflater, and addNativeAd also relies on it having set adapter.
 */
package com.elvania.swipetab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.audioeditor.ListActivity;
import com.elvania.audioeditor.MainActivity;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;
import com.elvania.audioeditor.TrackFile;
import com.elvania.audioeditor.UtilFunctions;
import com.elvania.audioeditor.ViewHolder2;
import com.elvania.audioeditor.mediaplayersample.AudioActivity;
import com.elvania.ffmpeg.servicestart;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.elvania.showad.CustomNativeAdsList;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Mixing extends Fragment {

	/**
	 * Built in showTrimList over mix_data itself, so it shows whatever that list holds after each
	 * notifyDataSetChanged.
	 */
	@Nullable
	ArrayAdapter<TrackFile> adapter;
	/**
	 * URI parsed from the last tapped row's path; share builds a File from its string form, and
	 * onActivityResult passes it to the contact ringtone call.
	 */
	Uri audioUri;
	/**
	 * Same list object as mix_data once onCreateView has run.
	 */
	ArrayList<TrackFile> trackfile;
	public ListView trimlist;
	/**
	 * Path of the last tapped row, read by the play and set-as-tone actions.
	 */
	private String vidpath;
	/**
	 * Index of the last tapped row; the single delete removes this index, so it must still point
	 * at the same row when the confirm button is pressed.
	 */
	private int pos;
	/**
	 * Holds track rows and ad rows together; getFlag() true marks an ad row whose view is carried
	 * in the TrackFile.
	 */
	public List<TrackFile> mix_data;
	private AdChoicesView adChoicesView;
	private LayoutInflater mInflater;
	@NonNull
	private String extension;
	private TrackFile searchResult;
	private NativeAd ad;
	/**
	 * Ad and view pairs built by addNativeAd; their views are unregistered and the list is cleared
	 * before each rebuild.
	 */
	@NonNull
	private List<CustomNativeAdsList> viewAdObect;

	/**
	 * Both lists start empty, so onCreateView can clear mix_data before replacing it, and
	 * addNativeAd can check viewAdObect's size on its first call.
	 */
	public Mixing() {
		this.mix_data = new ArrayList();
		this.viewAdObect = new ArrayList();
		
	}
	
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater,
			final ViewGroup container, final Bundle bundle) {
		final View rootView = inflater.inflate(R.layout.trimed, container, false);
		this.trimlist = (ListView) rootView.findViewById(R.id.trimfile_list);
		try {
			this.trackfile = TrackFile.getItems(this.getActivity(),
					"Mixed");
			this.mix_data.clear();
			// From here mix_data and trackfile are the same list; if getItems throws, mix_data
			// stays the empty list from the constructor.
			this.mix_data = this.trackfile;
			if (this.mix_data != null && this.mix_data.size() >= 5) {
				// setIndex always returns 1, so for five or more tracks the first ad slot moves
				// from the default 2 to 1.
				this.AD_INDEX = this.setIndex();
			}
		} catch (Exception ex) {
		}
		this.mInflater = (LayoutInflater) this.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (!AdSettings_local.toBoolean(
				AdSettings_local.getPreferencesCustom(this.getActivity(),
						AdFlags.purchaseFlag, "InApp"))
				&& AdSettings_local.isOnline(this.getActivity())
				&& AdSettings_local
						.toBoolean(AdSettings_local.getPreferencesCustom(
								this.getActivity(), AdFlags.facebookMixed,
								"facebookMixed"))
				&& SwapMainActivity.listNativeAdsManager != null) {
			try {
				if (this.mix_data != null) {
					this.mix_data.size();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Runs after mix_data is filled, because the adapter is bound to whichever list object
		// mix_data holds at this moment.
		this.showTrimList();
		this.trimlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(final AdapterView<?> adapterView,
							@Nullable final View view, final int pos,
							final long id) {
						// pos, vidpath and audioUri are overwritten on every tap, so every action
						// in the dialog works on the row tapped last.
						Mixing.this.pos = pos;
						Mixing.this.vidpath = Mixing.this.mix_data.get(
								Mixing.this.pos).getSongPath();
						Mixing.this.audioUri = Uri
								.parse(Mixing.this.vidpath);
						try {
							Dialog customDialog = new Dialog(
									Mixing.this.getActivity(),
									R.style.CustomStyle);
							customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							customDialog.setContentView(R.layout.trimfile_custome_dialog);
							final LinearLayout trim_dialog_share = (LinearLayout) customDialog
									.findViewById(R.id.trim_dialog_share);
							final LinearLayout trim_dialog_useas = (LinearLayout) customDialog
									.findViewById(R.id.trim_dialog_useas);
							final LinearLayout trim_dialog_delete = (LinearLayout) customDialog
									.findViewById(R.id.trim_dialog_delete);
							LinearLayout trim_dialog_playall = (LinearLayout) customDialog
									.findViewById(R.id.trim_dialog_playall);
							LinearLayout trim_dialog_deleteall = (LinearLayout) customDialog
									.findViewById(R.id.trim_dialog_deleteall);
							LinearLayout trim_dialog_contact = (LinearLayout) customDialog
									.findViewById(R.id.trim_dialog_contact);
							TextView list_dialog_title = (TextView) customDialog
									.findViewById(R.id.list_dialog_title);
							try {
								list_dialog_title.setText(Mixing.this.mix_data
										.get(Mixing.this.pos).getSongTitle());
							} catch (Exception ex) {
								// Falls back to a fixed title when the row has no usable title.
								list_dialog_title.setText("Unknown Titte");
							}
							trim_dialog_contact
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(final View view) {
											// Pick a contact; the result is handled in onActivityResult
											final Intent intent = new Intent(
													Intent.ACTION_PICK,
													ContactsContract.Contacts.CONTENT_URI);
											// Request code 22 is the value onActivityResult checks
											// before assigning the ringtone.
											Mixing.this
													.startActivityForResult(
															intent,
															22);
											customDialog.dismiss();
										}
									});
							trim_dialog_playall
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(
												final View view) {
											// customDialog is never reassigned after creation, so
											// this check always passes.
											if (customDialog != null) {
												customDialog.dismiss();
											}
											final Intent intent = new Intent(
													Mixing.this
															.getActivity(),
													AudioActivity.class);
											intent.putExtra(
													"FilePath",
													Mixing.this.vidpath);
											Mixing.this
													.startActivity(intent);
										}
									});
							trim_dialog_share
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(
												final View view) {
											if (customDialog != null) {
												customDialog.dismiss();
											}
											// audioUri came from a plain file path, so its string
											// form is that path again.
											final File file = new File(
													Mixing.this.audioUri
															.toString());
											final Intent shareIntent = new Intent(
													Intent.ACTION_SEND)
													.setType("audio/*");
											Uri uri = null;
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
												uri = FileProvider
														.getUriForFile(
																Mixing.this
																		.getContext(),
																"com.elvania.audioeditor.provider",
																file);
												// FLAG_GRANT_READ_URI_PERMISSION lets the
												// receiving app read the content URI.
												shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
											} else {
												uri = Uri
														.fromFile(file);
											}
											shareIntent.putExtra(
													Intent.EXTRA_STREAM,
													uri);
											Mixing.this
													.startActivity(Intent
															.createChooser(
																	shareIntent,
																	Mixing.this
																			.getString(R.string.share_to_text)));
										}
									});
							trim_dialog_useas
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(final View view) {
											// The nested dialog declared on the next line is not
											// yet in scope here, so this dismisses the outer
											// action dialog before the tone dialog replaces it.
											customDialog.dismiss();
											final Dialog customDialog = new Dialog(
													Mixing.this
															.getActivity(),
													R.style.CustomStyle);
											customDialog
													.requestWindowFeature(Window.FEATURE_NO_TITLE);
											customDialog
													.setContentView(R.layout.useas_dialog);
											final LinearLayout useas_alarmtone = (LinearLayout) customDialog
													.findViewById(R.id.useas_alarmtone);
											final LinearLayout useas_ringtone = (LinearLayout) customDialog
													.findViewById(R.id.useas_ringtone);
											final LinearLayout useas_notification = (LinearLayout) customDialog
													.findViewById(R.id.useas_notification);
											useas_alarmtone
													.setOnClickListener(new View.OnClickListener() {
														public void onClick(
																final View view) {
															customDialog
																	.dismiss();
															// setAudioType gets the recorded path and a type
															// code; the toast appears only when the call returns
															// true.
															if (StaticVariableClass
																	.setAudioType(
																			Mixing.this.vidpath,
																			1,
																			Mixing.this
																					.getActivity())) {
																Toast.makeText(
																		Mixing.this
																				.getActivity(),
																		R.string.alarmtone_set_text,
																		Toast.LENGTH_LONG)
																		.show();
															}
														}
													});
											useas_ringtone
													.setOnClickListener(new View.OnClickListener() {
														public void onClick(
																final View view) {
															// Only this handler guards against exceptions, so a
															// failure here is silently ignored, while the other
															// two tone handlers let theirs propagate.
															try {
																customDialog
																		.dismiss();
																if (StaticVariableClass
																		.setAudioType(
																				Mixing.this.vidpath,
																				3,
																				Mixing.this
																						.getActivity())) {
																	Toast.makeText(
																			Mixing.this
																					.getActivity(),
																			R.string.ringtone_set_text,
																			Toast.LENGTH_LONG)
																			.show();
																}
															} catch (Exception ex) {
															}
														}
													});
											useas_notification
													.setOnClickListener(new View.OnClickListener() {
														public void onClick(
																final View view) {
															customDialog
																	.dismiss();
															if (StaticVariableClass
																	.setAudioType(
																			Mixing.this.vidpath,
																			2,
																			Mixing.this
																					.getActivity())) {
																Toast.makeText(
																		Mixing.this
																				.getActivity(),
																		R.string.notification_tone_set_text,
																		Toast.LENGTH_LONG)
																		.show();
															}
														}
													});
											customDialog.show();
										}
									});

							trim_dialog_deleteall
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(
												final View view) {
											// As in the tone handler, this dismisses the outer
											// action dialog; the confirm dialog declared next
											// shadows its name.
											customDialog.dismiss();
											final Dialog customDialog = new Dialog(
													Mixing.this
															.getActivity(),
													R.style.CustomStyle);
											customDialog
													.requestWindowFeature(Window.FEATURE_NO_TITLE);
											customDialog
													.setContentView(R.layout.fragment_delete_alert);
											final Button buttonOk = (Button) customDialog
													.findViewById(R.id.cf_ok);
											final Button buttonCancel = (Button) customDialog
													.findViewById(R.id.cf_cancel);
											final TextView delete_msg = (TextView) customDialog
													.findViewById(R.id.delete_msg);
											delete_msg.setText(R.string.delete_all_file_text);
											buttonOk.setOnClickListener(new View.OnClickListener() {
												public void onClick(
														final View view) {
													try {
														// Ad rows have no file behind them, so only real tracks are deleted
														for (int size = Mixing.this.mix_data
																.size(), j = 0; j < size; j++) {
															if (!Mixing.this.mix_data
																	.get(j)
																	.getFlag()) {
																Mixing.this
																		.testDeleteFile(Mixing.this.mix_data
																				.get(j)
																				.getSongPath()
																				.toString());
															}
														}
														// Clearing after the loop drops the ad rows as well,
														// so the list is empty whatever mix of rows it held.
														Mixing.this.mix_data
																.clear();
														Mixing.this.adapter
																.notifyDataSetChanged();
														customDialog
																.dismiss();
													} catch (Exception ex) {
														ex.printStackTrace();
													}
													// Runs even when the loop threw, so the list redraws
													// whatever state deletion left behind.
													Mixing.this.adapter
															.notifyDataSetChanged();
												}
											});
											buttonCancel.setOnClickListener(new View.OnClickListener() {
												public void onClick(
														final View view) {
													customDialog
															.dismiss();
												}
											});
											customDialog.show();
										}
									});
							trim_dialog_delete
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(
												final View view) {
											customDialog.dismiss();
											final Dialog customDialog = new Dialog(
													Mixing.this
															.getActivity(),
													R.style.CustomStyle);
											customDialog
													.requestWindowFeature(Window.FEATURE_NO_TITLE);
											customDialog
													.setContentView(R.layout.fragment_delete_alert);
											final Button buttonOk = (Button) customDialog
													.findViewById(R.id.cf_ok);
											final Button buttonCancel = (Button) customDialog
													.findViewById(R.id.cf_cancel);
											buttonOk.setOnClickListener(new View.OnClickListener() {
												public void onClick(
														final View view) {
													// The file and its media-store row are removed
													// before the list entry, because the path is read
													// through pos from mix_data.
													Mixing.this
															.testDeleteFile(Mixing.this.mix_data
																	.get(Mixing.this.pos)
																	.getSongPath()
																	.toString());
													customDialog
															.dismiss();
													// remove(int) shifts every later row up by one, so
													// pos no longer names its old neighbours.
													Mixing.this.mix_data
															.remove(Mixing.this.pos);
													Mixing.this.adapter
															.notifyDataSetChanged();
												}
											});
											buttonCancel.setOnClickListener(new View.OnClickListener() {
												public void onClick(
														final View view) {
													customDialog
															.dismiss();
												}
											});
											customDialog.show();
										}
									});
							customDialog.show();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		return rootView;
	}

	public void onStart() {
		super.onStart();
	}

	public void onPause() {
		super.onPause();
		// Passes a lifecycle tag to AdSettings_local.setUnsetBannerAd for the host activity's
		// banner; onResume and onDestroy pass their own tags.
		AdSettings_local.setUnsetBannerAd("onpause", this.getActivity());
	}

	public void onResume() {
		super.onResume();
		AdSettings_local.setUnsetBannerAd("onresume", this.getActivity());
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
		AdSettings_local.setUnsetBannerAd("ondestroy", this.getActivity());
	}

	/**
	 * Creates an adapter whose getView builds ad rows and track rows separately; views are made
	 * only on demand as the list scrolls.
	 */
	void showTrimList() {
		this.adapter = new ArrayAdapter<TrackFile>(
				this.getActivity(), R.layout.tab_songlist_adapter,
				this.mix_data) {
			@NonNull
			public View getView(final int position, @Nullable View convertView,
					final ViewGroup parent) {
				// Flagged entries are ad rows whose view is stored in the TrackFile
				if (Mixing.this.mix_data.get(position).getFlag()) {
					try {
						// With a loaded manager each bind takes the next native ad into a freshly
						// inflated view; otherwise, or if that throws, the view stored in the row
						// is returned as is.
						if (SwapMainActivity.listNativeAdsManager != null
								&& SwapMainActivity.listNativeAdsManager
										.isLoaded()) {
							Mixing.this.ad = SwapMainActivity.listNativeAdsManager
									.nextNativeAd();
							convertView = Mixing.this.mInflater
									.inflate(R.layout.facebook_native_sample,
											null);
							((LinearLayout) convertView
									.findViewById(R.id.ad_choices_container))
									.addView(Mixing.this.adChoicesView = new AdChoicesView(
											this.getContext(),
											Mixing.this.ad, true));
							ListActivity.inflateAdForNaught(
									Mixing.this.ad, convertView,
									this.getContext());
							return convertView;
						} else {
							return (View) Mixing.this.mix_data.get(position).getObj();
						}
					} catch (Exception ex) {
						System.gc();
						return (View) Mixing.this.mix_data.get(position).getObj();
					}
				}
				final ViewHolder2 viewHolder;
				// Views made in this branch get no tag, so when they are recycled they reach the
				// last branch, which inflates again and tags the new view; a tagged LinearLayout
				// is reused through its holder.
				if (convertView == null || !(convertView instanceof LinearLayout)) {
					viewHolder = new ViewHolder2();
					Mixing.this.mInflater = (LayoutInflater) Mixing.this
							.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = Mixing.this.mInflater.inflate(
							R.layout.tab_songlist_adapter, parent, false);
					viewHolder.imageview = (ImageView) convertView
							.findViewById(android.support.v4.R.id.icon);
					viewHolder.textView = (TextView) convertView
							.findViewById(R.id.videoname);
					viewHolder.texttype = (TextView) convertView
							.findViewById(R.id.videostype);
					viewHolder.textsize = (TextView) convertView
							.findViewById(R.id.videosize);
				} else if (convertView.getTag() != null) {
					viewHolder = (ViewHolder2) convertView.getTag();
				} else {
					viewHolder = new ViewHolder2();
					Mixing.this.mInflater = (LayoutInflater) Mixing.this
							.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = Mixing.this.mInflater.inflate(
							R.layout.tab_songlist_adapter, parent, false);
					viewHolder.imageview = (ImageView) convertView
							.findViewById(android.support.v4.R.id.icon);
					viewHolder.textView = (TextView) convertView
							.findViewById(R.id.videoname);
					viewHolder.texttype = (TextView) convertView
							.findViewById(R.id.videostype);
					viewHolder.textsize = (TextView) convertView
							.findViewById(R.id.videosize);
					convertView.setTag(viewHolder);
					System.gc();
				}
				// searchResult and extension are instance fields, so they only hold the row
				// currently being bound.
				Mixing.this.searchResult = Mixing.this.mix_data.get(position);
				try {
					// Album art is loaded asynchronously at 100 by 100 pixels with a placeholder;
					// any exception while building the request shows the placeholder image
					// instead.
					Picasso.with(this.getContext())
							.load(UtilFunctions.getAlbumartUri(
									this.getContext(),
									Long.valueOf(Mixing.this.searchResult.getAlbumId())))
							.resize(100, 100).placeholder(R.drawable.list_song)
							.into(viewHolder.imageview);
				} catch (Exception ex) {
					ex.printStackTrace();
					viewHolder.imageview.setImageResource(R.drawable.list_song);
				}
				viewHolder.textView.setText(Mixing.this.searchResult.getSongTitle());
				// Text after the last dot of the trimmed path: "/music/Mixed/song.mp3" gives
				// "mp3"; with no dot, lastIndexOf returns -1, the start becomes 0 and the whole
				// path is shown.
				Mixing.this.extension = Mixing.this.searchResult.getSongPath().trim()
						.substring(Mixing.this.searchResult.getSongPath().trim().lastIndexOf(".") + 1,
								Mixing.this.searchResult.getSongPath().trim().length());
				// Shows a label such as "AudioMix  |  <formatted duration>  |  mp3", with the
				// duration formatted by servicestart.getTimeForTrackFormat.
				viewHolder.texttype.setText("AudioMix  |  "
						+ servicestart.getTimeForTrackFormat(Mixing.this.searchResult
								.getSongDuration()) + "  |  " + Mixing.this.extension);
				viewHolder.id = position;
				viewHolder.imageview
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(final View view) {
								final Intent intent = new Intent(
										Mixing.this.getActivity(),
										AudioActivity.class);
								// Uses the position captured for this view, not the last tapped
								// pos.
								intent.putExtra("FilePath",
										Mixing.this.mix_data.get(position).getSongPath());
								Mixing.this.startActivity(intent);
							}
						});
				return convertView;
			}
		};
		this.trimlist.setAdapter(this.adapter);
	}

	/**
	 * Asks the system media scanner to index one path; the completion callback does nothing and
	 * any exception is swallowed.
	 */
	private void scanMediaCard(final String path) {
		try {
			MediaScannerConnection.scanFile(this.getActivity(),
					new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(final String path, final Uri uri) {
						}
					});
		} catch (Exception ex) {
		}
	}

	/**
	 * Copies the whole source with one transferFrom call from offset 0 over channel.size() bytes;
	 * a missing source returns without creating the destination, and all errors are swallowed.
	 */
	private void copyFile(@NonNull final File sourceFile,
			@NonNull final File destFile) {
		FileChannel channel = null;
		FileChannel channel2 = null;
		// channel3 follows the output channel so the finally block can close it; closing a
		// FileChannel that is already closed has no effect, so the second closes are harmless.
		FileChannel channel3 = channel2;
		try {
			if (!sourceFile.exists()) {
				return;
			}
			channel = new FileInputStream(sourceFile).getChannel();
			channel3 = channel2;
			channel2 = new FileOutputStream(destFile).getChannel();
			if (channel2 != null) {
				channel3 = channel2;
				if (channel != null) {
					channel3 = channel2;
					channel2.transferFrom(channel, 0L, channel.size());
				}
			}
			if (channel != null) {
				try {
					channel.close();
					if (channel2 != null) {
						channel2.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
		} finally {
			if (channel != null) {
				try {
					channel.close();
					// The output channel is only closed here when an input channel was opened.
					if (channel3 != null) {
						channel3.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes the file, then the MediaStore audio row whose _data column equals the same path, so
	 * media queries stop listing it; both results are ignored.
	 */
	public void testDeleteFile(@NonNull final String path) {
		new File(path).delete();
		this.getActivity().getContentResolver()
				.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { path });
	}

	public void onActivityResult(final int requestCode, final int resultCode,
			@NonNull final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned data is the URI of the picked contact.
		if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
			try {
				final Uri contactData = data.getData();
				StaticVariableClass.setRingToneForContact(
						this.audioUri.toString(), this.getActivity(), contactData);
				Toast.makeText(this.getActivity(), R.string.ringtone_assing_text, Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Rebuilds the ad rows from the given ads, holding this fragment's lock for the whole rebuild;
	 * a null or empty list leaves the current rows unchanged.
	 */
	public synchronized void addNativeAd(@Nullable final List<NativeAd> list) {
		if (list == null) {
			return;
		}
		if (list.size() < 1) {
			return;
		}
		// Only on a rebuild: old ad views are unregistered and flagged rows are removed before new
		// ones are added.
		if (this.viewAdObect.size() > 0) {
			for (int i = 0; i < this.viewAdObect.size(); ++i) {
				this.viewAdObect.get(i).getNativeAds().unregisterView();
			}
			if (AdSettings_local
					.toBoolean(AdSettings_local.getPreferencesCustom(
							this.getActivity(),
							AdFlags.FaceboookInputGalleryMultiAddTrueFalse,
							"FaceboookInputGalleryMultiAddTrueFalse"))) {
				for (int j = 0; j < this.mix_data.size(); ++j) {
					if (this.mix_data.get(j).getFlag()) {
						this.mix_data.remove(j);
					}
				}
			} else {
				// Single-ad mode removes the only ad row, the flagged one, wherever it now sits.
				for (int j = 0; j < this.mix_data.size(); ++j) {
					if (this.mix_data.get(j).getFlag()) {
						this.mix_data.remove(j);
					}
				}
			}
			this.viewAdObect.clear();
			this.adapter.notifyDataSetChanged();
		}
		this.viewAdObect.clear();
		for (int k = 0; k < list.size(); ++k) {
			View adView = this.mInflater.inflate(R.layout.ads_item,
					null);
			NativeAd nativeAd = list.get(k);
			// When the MainActivity manager is loaded, its next ad replaces the list entry, so the
			// number of ad views still equals list.size().
			if (MainActivity.listNativeAdsManager != null
					&& MainActivity.listNativeAdsManager.isLoaded()) {
				nativeAd = MainActivity.listNativeAdsManager.nextNativeAd();
			}
			ListActivity.inflateAd_new_for_gallery(nativeAd, adView,
					this.getActivity());
			this.viewAdObect.add(new CustomNativeAdsList(
					nativeAd, adView));
		}
		try {
			// Shuffling changes which ad view fills which slot on each rebuild.
			Collections.shuffle(this.viewAdObect);
		} catch (Exception ex) {
		}
		if (AdSettings_local.toBoolean(AdSettings_local
				.getPreferencesCustom(
						this.getActivity(),
						AdFlags.FaceboookInputGalleryMultiAddTrueFalse,
						"FaceboookInputGalleryMultiAddTrueFalse"))) {
			int adInterval;
			try {
				adInterval = this.getContext().getResources()
						.getInteger(R.integer.facebook_ads_interval);
			} catch (Exception ex) {
				ex.printStackTrace();
				adInterval = 20;
			}
			// Insert an ad every adInterval rows, cycling through the prepared ad views
			int adPosition = 0;
			// l steps by adInterval while the list grows by one per insert; with AD_INDEX 1, an
			// interval of 20 and 45 tracks, ads go to 1, 21 and 41, and the loop stops at l = 60,
			// past the final size of 48.
			for (int l = 0; l < this.mix_data.size(); l += adInterval) {
				try {
					if (this.AD_INDEX + l < this.mix_data.size()) {
						this.mix_data.add(
								this.AD_INDEX + l,
								new TrackFile(
										this.viewAdObect.get(adPosition)
												.getViewObj(), true));
						// Wraps to 0, so with fewer ad views than slots the views are reused in
						// order.
						adPosition++;
						if (adPosition >= this.viewAdObect.size()) {
							adPosition = 0;
						}
					}
				} catch (Exception ex) {
				}
			}
		} else {
			// Single-ad mode puts the ad at AD_INDEX, or at the end of a shorter mix_data.
			this.mix_data.add(Math.min(this.AD_INDEX, this.mix_data.size()),
					new TrackFile(this.viewAdObect.get(0).getViewObj(),
							true));
			this.viewAdObect.size();
		}
		// One refresh covers both the removals and the inserts made above.
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Places a single inflated view in every ad slot using the same index rules as addNativeAd,
	 * but does not notify the adapter, so the new rows appear only on its next refresh.
	 */
	public synchronized void addNativeAdView() {
		final View adView = this.mInflater.inflate(
				R.layout.facebook_native_sample, null);
		if (AdSettings_local.toBoolean(AdSettings_local
				.getPreferencesCustom(
						this.getContext(),
						AdFlags.FaceboookInputGalleryMultiAddTrueFalse,
						"FaceboookInputGalleryMultiAddTrueFalse"))) {
			int adInterval;
			try {
				adInterval = this.getContext().getResources()
						.getInteger(R.integer.facebook_ads_interval);
			} catch (Exception ex) {
				ex.printStackTrace();
				adInterval = 20;
			}
			for (int i = 0; i < this.mix_data.size(); i += adInterval) {
				try {
					if (this.AD_INDEX + i < this.mix_data.size()) {
						this.mix_data.add(this.AD_INDEX + i, new TrackFile(
								adView, true));
					}
				} catch (Exception ex) {
				}
			}
		} else {
			this.mix_data.add(Math.min(this.AD_INDEX, this.mix_data.size()), new TrackFile(adView,
					true));
		}
	}

	/**
	 * Position of the first ad row: 2 by default, and 1 once onCreateView finds five or more
	 * tracks.
	 */
	private int AD_INDEX = 2;

	public int setIndex() {
		// nextInt(2) yields 0 or 1, and 0 is raised to 1, so the result is 1 in both cases.
		int nextInt = new Random().nextInt(2);
		if (nextInt == 0) {
			nextInt = 1;
		}
		return nextInt;
	}

	/**
	 * Scales by screen density and adds 0.5 before truncating, which rounds to the nearest pixel:
	 * 3 at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	private int convertToDp(final int n) {
		return (int) (n * this.getActivity().getResources()
				.getDisplayMetrics().density + 0.5f);
	}
}
