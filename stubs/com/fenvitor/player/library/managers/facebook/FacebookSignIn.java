// Stand-in for the Facebook sign-in: signs in at once as the profiles it was given, or refuses (calls
// nothing back) when none were.
package com.fenvitor.player.library.managers.facebook;

import com.fenvitor.playerlibrary.model.ChatUser;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class FacebookSignIn {
  private static List<ChatUser> profiles = new ArrayList<>();

  public static void setProfiles(List<ChatUser> profiles) {
    FacebookSignIn.profiles = profiles;
  }

  public static void signIn(Action1<List<ChatUser>> onSignedIn) {
    if (!profiles.isEmpty()) onSignedIn.call(profiles);
  }

  public static void signOut() {
  }
}
