package net.sytador.common.jsonentity;

/**
 * SetUnfollowTweetSeller 결과. TweetsOptionDialog reads no field of it: any parsed answer counts as
 * done.
 */
public class TweetUnfollowResult extends JsonBaseObject {
}
